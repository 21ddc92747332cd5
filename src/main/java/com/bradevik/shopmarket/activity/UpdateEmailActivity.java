/*
 * Lets the user bind an email address from a name typed into binding_email and a domain suffix
 * picked from a Spinner filled with a fixed list. Submission requires the service-policy CheckBox
 * to be ticked. The checkbox and spinner listeners keep isagree and email_tag current, and onClick
 * reads them when update_email_sub is pressed. It then posts them with the session key to the
 * safe_editemail endpoint and shows the server's "datas" or "error" text. The inner SpinnerAdapter
 * renders the emails list, reusing rows through ViewHolder.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.Email;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UpdateEmailActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Domain suffixes behind the spinner. SpinnerAdapter and the selection listener both index it
     * by position, so list order is display order.
     */
    private List<Email> emails=new ArrayList<>();
    private Spinner spinner_email;
    private EditText binding_email;
    private SpinnerAdapter spinnerAdapter;
    private CheckBox btn_check;
    /**
     * Agreement flag held as the strings "true"/"false" because it is sent unchanged as the
     * isagree parameter. It starts as "true" whatever the checkbox's initial state in the layout.
     */
    private String isagree="true";
    private Button update_email_sub;
    /**
     * Suffix of the current spinner selection; it stays null until onItemSelected has run.
     */
    private String email_tag;
    private String email_name;
    private SharePreferenceUtil mSpUtil;
    /**
     * Value of the mark query parameter on the service-policy page URL.
     */
    private String mark="infos";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_email);
        Utils.setTranslucentStatus(this);
        mSpUtil=MyApp.getInstance().getSharePreferenceUtil();
        initView();
    }

    private void initView() {
        emails.add(new Email("@qq.com"));
        emails.add(new Email("@sina.com"));
        emails.add(new Email("@gmail.com"));
        emails.add(new Email("@hotmail.com"));
        emails.add(new Email("@163.com"));
        emails.add(new Email("@126.com"));
        emails.add(new Email("@msn.com"));
        emails.add(new Email("@yahoo.com"));
        emails.add(new Email("@aim.com"));
        emails.add(new Email("@aol.com"));
        emails.add(new Email("@mail.com"));
        emails.add(new Email("@walla.com"));
        emails.add(new Email("@inbox.com"));
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.textView2).setOnClickListener(this);
        update_email_sub= (Button) findViewById(R.id.update_email_sub);
        update_email_sub.setOnClickListener(this);
        btn_check= (CheckBox) findViewById(R.id.btn_check);
        btn_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                btn_check.setChecked(b);
                // Mirrors the checked state into isagree, which onClick tests before submitting.
                if(b){
                    isagree="true";
                }else
                    isagree="false";
            }
        });
        spinner_email= (Spinner) findViewById(R.id.spinner_email);
        binding_email= (EditText) findViewById(R.id.binding_email);
        spinner_email.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: selecting position 1 sets email_tag to "@sina.com".
                email_tag=emails.get(i).getEmail().toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerAdapter=new SpinnerAdapter();
        spinner_email.setAdapter(spinnerAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                // Called right after finish, so the closing screen slides out to the right with no
                // entry animation for the screen beneath.
                overridePendingTransition(0,R.anim.slide_out_right);
                break;
            case R.id.textView2:
                // Opens the service policy in the in-app web view, passing its title in "Tag".
                Intent it = new Intent( this, YunTTWebViewByUrlActivity.class );
                it.putExtra("Tag", getString(R.string.update_email_service_policy) );
                it.putExtra("url","http://api.example/yttmobile@20160910.php/Page/services.html?ajax=1&mark="+mark);
                startActivity(it);
                break;
            case R.id.update_email_sub:
                // Only the agreement flag is checked here. An empty binding_email is sent as "",
                // and email_tag is sent as it stands.
                if(isagree.equals("false")){
                    ToastUtils.showToast(this, getString(R.string.update_email_ours_service));
                }else{
                    email_name=binding_email.getText().toString().trim();
                    HashMap<String,String> params=new HashMap<String,String>();
                    params.put("key",mSpUtil.getKey());
                    params.put("enail_tag",email_tag);
                    params.put("isagree",isagree);
                    params.put("email_name",email_name);
                    params.put("ajax","1");
                    HTTPUtils.postVolley(this,"https://api.example/yttmobile@20160910.php/index/safe_editemail.html", params, new VolleyListener(){
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }
                        @Override
                        public void onResponse(String arg0) {
                            try{
                                JSONObject obj=new JSONObject(arg0);
                                // "datas" and "error" are tested independently, so a reply
                                // carrying both shows two toasts, and only "datas" closes the
                                // screen. Any parse exception is swallowed, leaving the screen
                                // open without a message.
                                if(!obj.isNull("datas")){
                                    String datas=obj.getString("datas");
                                    ToastUtils.showToast(UpdateEmailActivity.this, datas.toString());
                                    finish();
                                }
                                if(!obj.isNull("error")){
                                    String error=obj.getString("error");
                                    ToastUtils.showToast(UpdateEmailActivity.this, error.toString());
                                }
                            }catch(Exception e){

                            }
                        }
                    });
                }

                break;
                default:
                    break;
        }
    }
    /**
     * Holds the row's TextView so a recycled view skips findViewById.
     */
    class ViewHolder{
        TextView item;
    }
    class SpinnerAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return emails.size();
        }

        @Override
        public Object getItem(int i) {
            return emails.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means no row is available for reuse, so one is inflated and its holder
            // is built and stored in the tag. Otherwise the holder is read back from the tag and
            // only the text changes.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_spinner_view, null);
                holder = new ViewHolder();
                holder.item = (TextView) view.findViewById(R.id.spinner_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.item.setText(emails.get(i).getEmail());
            return view;
        }
    }


}
