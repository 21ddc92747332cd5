/*
 * Lets the user add or edit one withdrawal account (Alipay, WeChat or bank) and posts it to the
 * server's add-account endpoint. onCreate reads the arguments. onCreateView inflates the layout
 * once; initView then binds the widgets, and initData picks which fields to show. It chooses them
 * from the add-mode type code or from the edited item's bank_type, and fills them from that item
 * or, for a new WeChat account, from a server reply. Tapping the save row goes through onClick to
 * one of six add or update methods, each of which validates the inputs and then posts. A reply
 * carrying "datas" is shown as a toast and closes the host activity.
 */
package com.bradevik.shopmarket.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.UpdateUserInfoActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.ApplyForMoneyInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.view.SimpleDialog;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*添加提现方式*/
public class WithdrawTypeFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once and kept for the fragment's life, so onCreateView can return the same tree,
     * still holding any typed text, after the fragment's view is recreated.
     */
    private View root;

    private LinearLayout line_yl_name;
    private LinearLayout line_yl_mc;
    private LinearLayout line_yl_qc;
    private TextView tv_account;
    private TextView text_account;
    private TextView text_confirm;
    private RelativeLayout rl_save_withdraw_type;
    /**
     * Shared by the Alipay, bank and WeChat-edit paths; before any request is sent, each of those
     * saves compares this box's trimmed text with et_confirm and refuses when they differ.
     */
    private EditText et_account;//账号、收款人的支付宝、微信、银联账号
    private EditText et_confirm;//确认账号、微信、银联账号
    private EditText et_yl_name;//银联收款人姓名
    private EditText et_yl_mc;//银联银行名称
    private EditText et_yl_qc;//银联网点名称

    private SharePreferenceUtil mSpUtil;
    /**
     * Read only in add mode (item null): "0" Alipay, "1" WeChat, "2" bank. Any other value shows
     * no type-specific setup, and save does nothing.
     */
    private String type;//提现方式标识
    /**
     * When non-null, every branch switches to edit mode: the kind comes from item.getBank_type()
     * with its own codes ("3" Alipay, "2" WeChat, "1" bank), and each update request also sends
     * item.getId().
     */
    private ApplyForMoneyInfo.DatasBean.ListBean item = null;//修改界面的判断标识
    String account;//获取输入的支付宝、银联账号
    String confirm_account;//获取支付宝、银联确认账号
    String yl_name;
    String yl_mc;
    String yl_qc;
    private TextView tv_save;
    /**
     * Set only by the WeChat nickname reply in initData. Until that reply arrives it stays null,
     * so onClick's WeChat save matches neither "n" nor "y" and does nothing.
     */
    private String info;//判断是否关注微信公众号
    /**
     * Parsed with Integer.valueOf at save time. "0" lets addWeiXin run, a positive number only
     * shows an already-added toast, and a negative one matches no branch.
     */
    private String count;//微信账号数量
    private String nick_name;//微信昵称
    private String user_money;//账户余额

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; onCreate reads it without a null
        // check.
        Bundle bundle = getArguments();
        // May be absent in edit mode, because initData and onClick read type only when item is
        // null.
        type = bundle.getString("type");

        item = (ApplyForMoneyInfo.DatasBean.ListBean) bundle.getSerializable("item");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and wires everything. Later calls, made after the view was
        // destroyed while the fragment instance survived, reuse the cached tree without re-running
        // initView or initData.
        if (null == root) {
            root = inflater.inflate(R.layout.fragment_withdraw_type, container, false);
            // Fetched before initData because the WeChat nickname request reads its key.
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            initView();
            initData();
        } else {
            // A View can have only one parent, so the cached root is detached from the container
            // it was last attached to. Returning it still attached would make the framework's
            // addView throw IllegalStateException.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (null != parent) {
                parent.removeView(root);
            }
        }
        return root;
    }

    private void initView() {
        line_yl_name = (LinearLayout) root.findViewById(R.id.line_yl_name);
        line_yl_mc = (LinearLayout) root.findViewById(R.id.line_yl_mc);
        line_yl_qc = (LinearLayout) root.findViewById(R.id.line_yl_qc);
        tv_account = (TextView) root.findViewById(R.id.tv_account);//提示标题
        text_account = (TextView) root.findViewById(R.id.account);//微信昵称
        text_confirm = (TextView) root.findViewById(R.id.confirm);//微信昵称

        tv_save = (TextView) root.findViewById(R.id.tv_save);

        et_yl_name = (EditText) root.findViewById(R.id.et_yl_name);
        et_account = (EditText) root.findViewById(R.id.et_account);
        et_confirm = (EditText) root.findViewById(R.id.et_confirm);

        et_yl_mc = (EditText) root.findViewById(R.id.et_yl_mc);
        et_yl_qc = (EditText) root.findViewById(R.id.et_yl_qc);

        // Only the save row gets a click listener, so onClick's switch has this single id to
        // handle.
        root.findViewById(R.id.rl_save_withdraw_type).setOnClickListener(this);

    }

    private void initData() {
        Log.d("TAG", "item的值为：" + item);
        // Add mode: the fields start empty and the layout is chosen by type.
        if (item == null) {//如果是添加页面
            if (type.equals("0")) {
                //支付宝
                line_yl_name.setVisibility(View.GONE);
                line_yl_mc.setVisibility(View.GONE);
                line_yl_qc.setVisibility(View.GONE);
                tv_account.setText("支付宝账号");
                et_account.setVisibility(View.VISIBLE);
                et_confirm.setVisibility(View.VISIBLE);
                text_account.setVisibility(View.GONE);
                text_confirm.setVisibility(View.GONE);
            } else if (type.equals("1")) {
                //微信
                line_yl_name.setVisibility(View.GONE);
                line_yl_mc.setVisibility(View.GONE);
                line_yl_qc.setVisibility(View.GONE);
                // A WeChat account is not typed in. The edit boxes are hidden and two read-only
                // text views show the nickname fetched below, with both set to the same value.
                tv_account.setText("微信昵称");

                et_account.setVisibility(View.GONE);
                et_confirm.setVisibility(View.GONE);
                text_account.setVisibility(View.VISIBLE);
                text_confirm.setVisibility(View.VISIBLE);

                //服务器获取微信昵称
                HashMap<String, String> params2 = new HashMap<>();
                // The stored key is the only parameter sent; the reply supplies the nickname, the
                // follow status and the account count.
                params2.put("key", mSpUtil.getKey());

                String url2 = "https://api.shop.example/mobile/index/withadd.html";
                // Asynchronous, so the screen is usable before the reply. Until it lands, info and
                // count stay null and a WeChat save tap does nothing.
                HTTPUtils.postVolley(getActivity(), url2, params2, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return; // the screen was left before the reply
                        Log.d("TAG", "体现类型为：" + response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Code "101" opens UpdateUserInfoActivity instead of filling anything.
                            // This screen stays underneath with info still null, so WeChat saves
                            // remain inert after returning.
                            if (code.equals("101")) {
                                startActivity(new Intent(getActivity(), UpdateUserInfoActivity.class));
                            } else {
                                // Any other code is parsed into ApplyForMoneyInfo, whose
                                // datas.wechat object supplies the nickname, the follow flag and
                                // the account count used by onClick.
                                ApplyForMoneyInfo applyForMoneyInfo = JSONUtils.fromJson(response, ApplyForMoneyInfo.class);
                                user_money = applyForMoneyInfo.getDatas().getUser_money();//账户余额

                                nick_name = applyForMoneyInfo.getDatas().getWechat().getWx_nickname();//微信昵称
                                // A null or empty nickname leaves both text views empty, so a
                                // later addWeiXin stops at the no-empty toast.
                                if (nick_name != null && !nick_name.equals("")) {
                                    text_account.setText(nick_name);
                                    text_confirm.setText(nick_name);
                                }
                                info = applyForMoneyInfo.getDatas().getWechat().getInfo();//是否关注
                                count = applyForMoneyInfo.getDatas().getWechat().getCount();//账号数量

                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing "code" is only printed; info, count and
                            // the text views keep their previous values.
                            e.printStackTrace();
                        }
                    }
                });


            } else if (type.equals("2")) {
                //银联
                line_yl_name.setVisibility(View.VISIBLE);
                line_yl_mc.setVisibility(View.VISIBLE);
                line_yl_qc.setVisibility(View.VISIBLE);
                tv_account.setText("银行账号");
                et_account.setVisibility(View.VISIBLE);
                et_confirm.setVisibility(View.VISIBLE);
                text_account.setVisibility(View.GONE);
                text_confirm.setVisibility(View.GONE);
            }
        } else {//如果是修改
            // Edit mode keys off the saved item's bank_type, whose codes differ from the add-mode
            // type codes. These branches set only labels, the bank rows and text; the visibility
            // of the edit boxes and nickname views stays as the layout declares it.
            if (item.getBank_type().equals("3")) {
                //支付宝
                line_yl_name.setVisibility(View.GONE);
                line_yl_mc.setVisibility(View.GONE);
                line_yl_qc.setVisibility(View.GONE);
                tv_account.setText("支付宝账号");
                // Both boxes get the same stored value, so saving without edits passes the match
                // check.
                et_account.setText(item.getAlipay_pay());
                et_confirm.setText(item.getAlipay_pay());

            } else if (item.getBank_type().equals("2")) {
                //微信
                line_yl_name.setVisibility(View.GONE);
                line_yl_mc.setVisibility(View.GONE);
                line_yl_qc.setVisibility(View.GONE);
                // WeChat editing uses the typed edit boxes, unlike adding, which relies on the
                // nickname from the server.
                tv_account.setText("微信账号");
                et_account.setText(item.getWeixin_pay());
                et_confirm.setText(item.getWeixin_pay());

            } else if (item.getBank_type().equals("1")) {
                //银联
                line_yl_name.setVisibility(View.VISIBLE);
                line_yl_mc.setVisibility(View.VISIBLE);
                line_yl_qc.setVisibility(View.VISIBLE);
                tv_account.setText("银行账号");
                // Each stored bank field is copied into its own box, so updateBank's five
                // emptiness checks pass unless the user clears one.
                et_yl_name.setText(item.getAccount_name());
                et_account.setText(item.getBank_account());
                et_confirm.setText(item.getBank_account());
                et_yl_mc.setText(item.getBank_name());
                et_yl_qc.setText(item.getBank_address());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_save_withdraw_type://保存提现类型
                // Dispatch mirrors initData, adding by type and updating by bank_type, so a screen
                // set up for one kind of account always saves that same kind.
                if (item == null) {//如果是添加
                    if (type.equals("0")) {
                        addAlipay();//支付宝
                    } else if (type.equals("1")) {
                        if ("n".equals(info)) {//n：没有关注公众号
                            // Both dialog buttons only dismiss; no request is made while the reply
                            // says the user has not followed.
                            final SimpleDialog dialog = new SimpleDialog(getActivity(), Color.parseColor("#f3000000"), Color.parseColor("#606060"), Color.parseColor("#48b543"));
                            dialog.setTitle("您还未关注示例商城公众号,具体情况请点击右上角的提现说明");
                            dialog.setNoOnclickListener("取消", new SimpleDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setYesOnclickListener("确定", new SimpleDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else if ("y".equals(info)) {//y:已经关注公众号
                            // Example: count "0" calls addWeiXin, while count "2" shows the
                            // already-added toast. count is parsed again for the second test.
                            if (Integer.valueOf(count) == 0) {
                                addWeiXin();//微信
                            } else if (Integer.valueOf(count) > 0) {
                                Toast.makeText(getActivity(), "微信账号已添加", Toast.LENGTH_SHORT).show();
                            }
                        }


                    } else if (type.equals("2")) {
                        addBank();//银联
                    }
                } else {
                    if (item.getBank_type().equals("3")) {
                        updateAlipay();//支付宝
                    } else if (item.getBank_type().equals("2")) {
                        updateWeiXin();//微信
                    } else if (item.getBank_type().equals("1")) {
                        updateBank();//银联
                    }
                }
                break;
        }
    }

    /*添加支付宝方法*/
    private void addAlipay() {
        if (!et_account.getText().toString().trim().equals("") && et_account.getText().toString().trim() != null) {
            if (!et_confirm.getText().toString().trim().equals("") && et_confirm.getText().toString().trim() != null) {
                if (!et_account.getText().toString().trim().equals(et_confirm.getText().toString().trim())) {
                    ToastUtils.showToast(getContext(), getString(R.string.agent_money_alipay_inconsistent));
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("key", mSpUtil.getKey());
                    params.put("alipay_name", et_account.getText().toString().trim());
                    // Both the value and its confirmation are sent, even though they were just
                    // checked to be equal.
                    params.put("alipay_names", et_confirm.getText().toString().trim());
                    params.put("pay_type", getString(R.string.agent_money_alipay));
                    // Alipay uses bank_type "3", the same code that initData and onClick test on
                    // an edited item to pick the Alipay branch.
                    params.put("bank_type", "3");
                    params.put("ajax", "1");
                    // Add and update share this endpoint; in the requests built here, the only
                    // difference is that updates also send "id".
                    String url = "https://api.shop.example/mobile/index/add_account.html";
                    HTTPUtils.postVolley(getContext(), url, params, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d("TAG", "支付宝：" + response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Any response with a "datas" field is shown as a toast and closes
                                // the activity, whatever that text says, unless the screen was left
                                // before the reply. A response without it throws JSONException
                                // here, which is only logged, and the screen stays open.
                                String str = jsonObject.getString("datas");
                                if (str != null && getActivity() != null) {
                                    ToastUtils.showToast(getContext(), str.toString());
                                    getActivity().finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                ToastUtils.showToast(getContext(), getString(R.string.agent_money_alipay_sure));
            }
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_alipay_no_empty));
        }
    }

    /*添加微信方法*/
    private void addWeiXin() {
        // Validates the nickname text views rather than edit boxes. initData writes the same
        // nickname into both, so they normally match, and the checks mostly catch a missing
        // nickname.
        if (text_account.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_wx_no_empty));
        } else if (text_confirm.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_wx_sure));
        } else if (!text_account.getText().toString().trim().equals(text_confirm.getText().toString().trim())) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_wx_inconsistent));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("key", mSpUtil.getKey());
            params.put("weixin_name", text_account.getText().toString().trim());
            params.put("weixin_names", text_confirm.getText().toString().trim());
            params.put("pay_type", getString(R.string.agent_money_wx));
            // WeChat uses bank_type "2", matching the edit-mode WeChat code.
            params.put("bank_type", "2");
            params.put("ajax", "1");
            String url = "https://api.shop.example/mobile/index/add_account.html";
            HTTPUtils.postVolley(getContext(), url, params, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(String response) {
                    Log.d("TAG", "微信：" + response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Same handling as addAlipay: a "datas" string is shown and the activity
                        // finishes, while a reply without it is only printed.
                        String str = jsonObject.getString("datas");
                        if (str != null && getActivity() != null) {
                            ToastUtils.showToast(getContext(), str.toString());
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /*添加银行方法*/
    private void addBank() {
        // Five emptiness checks run in field order, then the account match, and the first failure
        // shows a toast and returns. Example: a name, account "6222", confirmation "6222" and an
        // empty bank name stop at the bank-name toast.
        if (et_yl_name.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_name_no_empty));
        } else if (et_account.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_union_account_no_empty));
        } else if (et_confirm.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_union_account_sure));
        } else if (et_yl_mc.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_bank_name_no_empty));
        } else if (et_yl_qc.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_union_name_no_empty));
        } else if (!et_account.getText().toString().trim().equals(et_confirm.getText().toString().trim())) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_union_account_inconsistent));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("key", mSpUtil.getKey());
            params.put("account_name", et_yl_name.getText().toString().trim());
            params.put("bank_account", et_account.getText().toString().trim());
            params.put("bank_accounts", et_confirm.getText().toString().trim());
            params.put("bank_name", et_yl_mc.getText().toString().trim());
            params.put("bank_address", et_yl_qc.getText().toString().trim());
            params.put("pay_type", getString(R.string.agent_money_union));
            // Bank uses bank_type "1", matching the edit-mode bank code.
            params.put("bank_type", "1");
            params.put("ajax", "1");
            String url = "https://api.shop.example/mobile/index/add_account.html";
            HTTPUtils.postVolley(getContext(), url, params, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(String response) {
                    Log.d("TAG", "银联：" + response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String str = jsonObject.getString("datas");
                        if (str != null && getActivity() != null) {
                            ToastUtils.showToast(getContext(), str.toString());
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /*修改银行账号*/
    private void updateBank() {
        // Same validation chain as addBank, so edited bank data must again be complete and
        // matching before it is sent.
        if (et_yl_name.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_name_no_empty));
        } else if (et_account.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_union_account_no_empty));
        } else if (et_confirm.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_union_account_sure));
        } else if (et_yl_mc.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_bank_name_no_empty));
        } else if (et_yl_qc.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_union_name_no_empty));
        } else if (!et_account.getText().toString().trim().equals(et_confirm.getText().toString().trim())) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_union_account_inconsistent));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("key", mSpUtil.getKey());
            params.put("account_name", et_yl_name.getText().toString().trim());
            params.put("bank_account", et_account.getText().toString().trim());
            params.put("bank_accounts", et_confirm.getText().toString().trim());
            params.put("bank_name", et_yl_mc.getText().toString().trim());
            params.put("bank_address", et_yl_qc.getText().toString().trim());
            params.put("pay_type", getString(R.string.agent_money_union));
            params.put("bank_type", "1");
            // The edited item's id is the only parameter added to addBank's request.
            params.put("id", item.getId());
            params.put("ajax", "1");
            String url = "https://api.shop.example/mobile/index/add_account.html";
            HTTPUtils.postVolley(getContext(), url, params, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(String response) {
                    // Unlike the add paths, this reply is not logged; only a JSON failure is
                    // printed.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String str = jsonObject.getString("datas");
                        if (str != null && getActivity() != null) {
                            ToastUtils.showToast(getContext(), str.toString());
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /*修改微信账号*/
    private void updateWeiXin() {
        // Checks the typed edit boxes, which initData filled from item.getWeixin_pay(), in the
        // same order as addWeiXin: empty, empty confirmation, then mismatch.
        if (et_account.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_wx_no_empty));
        } else if (et_confirm.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_wx_sure));
        } else if (!et_account.getText().toString().trim().equals(et_confirm.getText().toString().trim())) {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_wx_inconsistent));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("key", mSpUtil.getKey());
            params.put("weixin_name", et_account.getText().toString().trim());
            params.put("weixin_names", et_confirm.getText().toString().trim());
            params.put("pay_type", getString(R.string.agent_money_wx));
            params.put("bank_type", "2");
            // The item's id is the only addition to addWeiXin's parameter set, with the names
            // taken from the edit boxes instead of the nickname views.
            params.put("id", item.getId());
            params.put("ajax", "1");
            String url = "https://api.shop.example/mobile/index/add_account.html";
            HTTPUtils.postVolley(getContext(), url, params, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String str = jsonObject.getString("datas");
                        if (str != null && getActivity() != null) {
                            ToastUtils.showToast(getContext(), str.toString());
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /*修改支付宝方法*/
    private void updateAlipay() {
        // Same three-step validation as addAlipay, applied to the boxes pre-filled from
        // item.getAlipay_pay().
        if (!et_account.getText().toString().trim().equals("") && et_account.getText().toString().trim() != null) {
            if (!et_confirm.getText().toString().trim().equals("") && et_confirm.getText().toString().trim() != null) {
                if (!et_account.getText().toString().trim().equals(et_confirm.getText().toString().trim())) {
                    ToastUtils.showToast(getContext(), getString(R.string.agent_money_alipay_inconsistent));
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("key", mSpUtil.getKey());
                    params.put("alipay_name", et_account.getText().toString().trim());
                    params.put("alipay_names", et_confirm.getText().toString().trim());
                    params.put("pay_type", getString(R.string.agent_money_alipay));
                    params.put("bank_type", "3");
                    // The item's id is the only parameter beyond those addAlipay sends.
                    params.put("id", item.getId());
                    params.put("ajax", "1");
                    String url = "https://api.shop.example/mobile/index/add_account.html";
                    HTTPUtils.postVolley(getContext(), url, params, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String str = jsonObject.getString("datas");
                                // The getActivity() check skips the toast and finish when the
                                // fragment has already left its activity before the reply.
                                if (str != null && getActivity() != null) {
                                    ToastUtils.showToast(getContext(), str.toString());
                                    getActivity().finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                ToastUtils.showToast(getContext(), getString(R.string.agent_money_alipay_sure));
            }
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.agent_money_alipay_no_empty));
        }
    }


}
