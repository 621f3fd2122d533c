package cn.brilevo.linkpharm.component.auth.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import cn.brilevo.linkpharm.R;

/**
 * Countdown button. startCountDown disables it and shows the seconds left, and when time runs out
 * it is re-enabled and finishListener is called.
 */
public class VerificationCodeButton extends AppCompatTextView {

    public int countdownSeconds = 60;
    public CountDownTimer countDownTimer;
    public OnFinishListener finishListener;
    public boolean counting = false;
    public VerificationCodeButton(Context context) {
        super(context);
        initTimer();
    }

    public VerificationCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTimer();
    }

    public VerificationCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTimer();
    }

    private void initTimer() {
        setText("获取验证码");
        setGravity(Gravity.CENTER);
        // Size in sp.
        setTextSize(16);
        buildTimer();
    }

    private void buildTimer() {
        // The total is countdownSeconds * 1000 milliseconds, computed in int, with one tick per
        // second.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Truncates, so 59,999 ms shows as 59s.
                int remain = (int) (millisUntilFinished / 1000);// 转换成秒
                if(remain != 0){
                    setText(remain + "s");
                }else {
                    setEnabled(true);
                    setText("获取验证码");
                    setTextColor(getResources().getColor(R.color._11d996));
                    counting = false;
                    if(finishListener != null) finishListener.onFinish();
                }
            }
            public void onFinish() {
                setEnabled(true);
                setText("获取验证码");
                setTextColor(getResources().getColor(R.color._11d996));
                counting = false;
                if(finishListener != null) finishListener.onFinish();
            }
        };
    }

    /**
     * Drops the timer without re-enabling the button or clearing counting. After this,
     * startCountDown has no timer to start until setCountDownTimer builds a new one.
     */
    public void cancelCountDown(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    public boolean isCounting() {
        return counting;
    }


    public void startCountDown() {
        setEnabled(false);
        setTextColor(getResources().getColor(R.color._999999));
        counting = true;
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Rebuilds the timer with the new length. If a countdown is running, it restarts from the full
     * new duration.
     */
    public void setCountDownTimer(int seconds) {
        this.countdownSeconds = seconds;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        buildTimer();
        if (counting) {
            countDownTimer.start();
        }
    }


    public interface OnFinishListener {
        void onFinish();
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
