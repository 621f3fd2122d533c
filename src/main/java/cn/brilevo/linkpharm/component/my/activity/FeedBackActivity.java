package cn.brilevo.linkpharm.component.my.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.request.ResultCodes;
import app.ui.BaseActivity;
import app.account.LoginSession;
import app.store.api.UserApi;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.stack.model.BaseModel;
import app.net.ApiCallback;
import app.response.ApiResponse;
import lib.kit.ui.drawable.shape.RoundDrawable;
import app.util.ScreenUtil;

import java.util.List;

/**
 * Feedback form. Submitting needs a login and non-empty feedback text; the contact field is
 * optional.
 */
public class FeedBackActivity extends BaseActivity {
    public YSBNavigationBar navBar;
    public EditText feedbackEdit;
    public EditText contactEdit;
    public TextView submitView;
    public Drawable feedbackBackground;
    public Drawable contactBackground;
    public Drawable submitBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(FeedBackActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_feed_back);


        navBar = findViewById(R.id.nav_feedback);
        feedbackEdit = findViewById(R.id.feedbackEditText);
        contactEdit = findViewById(R.id.contactInfo);
        submitView = findViewById(R.id.tv_submit);

        feedbackBackground = new RoundDrawable.Builder()
                .radius(ScreenUtil.dpToPx(this, 6f))
                .solidColor(getResources().getColor(R.color._ffffff))
                .build();
        contactBackground = new RoundDrawable.Builder()
                .radius(ScreenUtil.dpToPx(this, 6f))
                .solidColor(getResources().getColor(R.color._ffffff))
                .build();
        submitBackground = new RoundDrawable.Builder()
                .radius(ScreenUtil.dpToPx(this, 22f))
                .solidColor(getResources().getColor(R.color._0acb92))
                .build();

        feedbackEdit.setBackground(feedbackBackground);
        contactEdit.setBackground(contactBackground);
        submitView.setBackground(submitBackground);
        // Only the feedback field has a length limit; the contact field is not checked.
        feedbackEdit.addTextChangedListener(feedbackWatcher);

        navBar.setupDefault();
        navBar.setTitle("意见反馈");

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, FeedBackActivity.class);
                // When not logged in, login starts with request code 0 and nothing is sent for
                // this tap.
                if (!LoginSession.isLoggedIn()) {
                    LoginSession.startLoginForResult(FeedBackActivity.this, 0);
                    MethodInfo.onClickEventEnd();
                    return;
                }
                String feedback = feedbackEdit.getText().toString();
                String contactTellphone = contactEdit.getText().toString();
                // Empty feedback only shows a toast. Contact text is sent even if empty.
                if (TextUtils.isEmpty(feedback)) {
                    showToast("请填写反馈内容");
                } else {
                    UserApi.submitFeedback(feedback, contactTellphone, new ApiCallback<BaseModel>() {
                        @Override
                        public boolean onResponse(ApiResponse apiResponse) {
                            // The server message is shown on every response; the screen closes
                            // only on the success code.
                            showToast(apiResponse.message);
                            if (apiResponse.code.equals(ResultCodes.CODE_DATA_MODEL)) {
                                finish();
                            }
                            return false;
                        }

                        @Override
                        public void onSuccess(String flag, BaseModel data, List<BaseModel> models, String loadMoreUrl, String pagination) {}

                        @Override
                        public void onFailure(String code, String message, String detail) {}

                        @Override
                        public void onError(String error) {}
                    });
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ActivityInfo.endTraceActivity(FeedBackActivity.class.getName());
    }

    /**
     * Keeps the feedback text within a weighted length of 200 as counted by countChars.
     */
    public TextWatcher feedbackWatcher = new TextWatcher() {
        public int selectionStart;
        public int selectionEnd;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = feedbackEdit.getSelectionStart();
            selectionEnd = feedbackEdit.getSelectionEnd();
            // Deletes text just before the saved cursor until the weighted count is at most 200.
            // That allows up to 400 ASCII characters, since 401 gives 200.5, which rounds to 201,
            // or 200 other characters.
            while (countChars(s.toString()) > 200) {
                s.delete(selectionStart - 1, selectionEnd);
            }
            feedbackEdit.setSelection(selectionStart);
            updateCharCount();

        }


    };


    private void updateCharCount() {

    }

    /**
     * 计算字数，ASCII 字符算半个，其余字符算一个
     */
    public static long countChars(CharSequence sequence) {
        // Characters 1 to 126 count 0.5 and all others count 1; the total is rounded. For example
        // "ab中" gives 2, and "a" gives 0.5, which rounds to 1.
        double COUNT = 0;
        for (int i = 0; i < sequence.length(); i++) {
            char temp = sequence.charAt(i);
            COUNT += temp > 0 && temp < 127 ? 0.5 : 1;
        }
        return  Math.round(COUNT);
    }
}
