/*
 * Collects user feedback: a radio group picks a message type from "1" to "5", and the save button
 * checks that the title and content are not blank before posting them with the stored user key. On
 * a parseable response, the server's "datas" string is shown as a toast and both text fields are
 * cleared. Nothing is shown on a request error or when the JSON cannot be read. The root view is
 * inflated once and reused across view re-creation, the same way as in the list fragment.
 */
package com.bradevik.shopmarket.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 意见反馈
 */
public class IdeaBackFragment extends Fragment implements View.OnClickListener {
    private EditText edit_theme;
    private EditText edit_message_content;
    private Button btn_save;
    private View root;
    private RadioGroup feedback_RG;
    /**
     * Defaults to "1", so that type is sent if the radio group never reports a change.
     */
    String msgtype="1";     //消息类型
    String title;           //标题主题
    String content;          //内容
    private SharePreferenceUtil mSpUtil;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The listeners are set up only on the first inflate; on later calls the cached root is
        // detached from its old parent so it can be attached again.
        if(root==null){
            root = inflater.inflate(R.layout.fragment_ideaback,container,false);
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            initView(root);

        }else{
            ViewGroup viewGroup = (ViewGroup)root.getParent();
            if(viewGroup!=null) {
                viewGroup.removeView(root);
            }
        }
        return root;
    }

    private void initView(View root) {
        feedback_RG = (RadioGroup) root.findViewById(R.id.feedback_RG);
        edit_theme = (EditText) root.findViewById(R.id.edit_theme);
        edit_message_content = (EditText) root.findViewById(R.id.edit_message_content);
        btn_save = (Button) root.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        // Maps each radio button id to its type code; an id that matches none of them leaves the
        // previous value.
        feedback_RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.feedback_ly) {
                    msgtype = "1";
                } else if (checkedId == R.id.feedback_xw) {
                    msgtype = "2";
                } else if (checkedId == R.id.feedback_ts) {
                    msgtype = "3";
                } else if (checkedId == R.id.feedback_sh) {
                    msgtype = "4";
                } else if (checkedId == R.id.feedback_qg) {
                    msgtype = "5";
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                title = edit_theme.getText().toString().trim();
                content = edit_message_content.getText().toString().trim();
                // Input is trimmed first, so whitespace-only text counts as empty; the title is
                // checked before the content, so only one toast shows at a time.
                if ("".equals(title)) {
                    Toast.makeText(getContext(), "标题不能为空", Toast.LENGTH_LONG).show();
                } else if ("".equals(content)) {
                    Toast.makeText(getContext(), "内容不能为空", Toast.LENGTH_LONG).show();
                } else {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The form fields are sent under the keys "zhuti" (title) and "liuyan"
                    // (content) together with the user key and the chosen type.
                    params.put("key",mSpUtil.getKey());
                    params.put("ajax","1");
                    params.put("msgtype",msgtype);
                    params.put("zhuti",title);
                    params.put("liuyan",content);
                    HTTPUtils.postVolley(getActivity(), "https://market.example/yttmobile@20160910.php/index/msgbox.html", params, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // `getString` throws if "datas" is missing, which skips the toast
                                // and leaves the fields filled in.
                                String datas = obj.getString("datas");
                                ToastUtils.showToast(getActivity(),datas.toString());
                                // The inputs are cleared only after the response has been parsed,
                                // so a failed submit keeps the user's text.
                                edit_theme.setText("");
                                edit_message_content.setText("");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                break;
        }
    }


}
