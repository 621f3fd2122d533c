/*
 * Reports the vertical scroll offset to a listener during touch and after release, while the view
 * may still be coasting. Each touch event stores getScrollY in scrollPosition and reports it. When
 * the finger lifts, a ScrollHandler message, which holds the view only weakly, polls the offset
 * until two reads match.
 */
package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

public class ProductDetailScrollView extends ScrollView {


    public ProductDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initScroll();
    }

    private void initScroll(){
        this.scrollHandler = new ScrollHandler(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        OnScrollListener scrollListener = this.getOnScrollListener(this);
        if (scrollListener != null){
            scrollListener.onScroll(this.scrollPosition = this.getScrollY());
        }
        if (event.getAction() == MotionEvent.ACTION_UP){
            // The 20 ms delay lets the release start its fling; if the offset has not moved by
            // then, the handler reports once and stops.
            this.scrollHandler.sendMessageDelayed(this.scrollHandler.obtainMessage(), 20);
        }
        return super.onTouchEvent(event);
    }

    public static interface OnScrollListener{
        public void onScroll(int scrollY);
    }

    public void setOnScrollListener(OnScrollListener listener){
        this.scrollListener = listener;
    }

    public static OnScrollListener getOnScrollListener(ProductDetailScrollView view){
        return view.scrollListener;
    }

    public static class ScrollHandler extends Handler{
        public ScrollHandler(ProductDetailScrollView view){
            this.viewRef = new WeakReference<ProductDetailScrollView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            int scrollViewPosition = this.viewRef.get().getScrollY();
            // A value that differs from the last stored offset means the view is still scrolling,
            // so the new offset is saved and another check is queued 5 ms later; equal values end
            // the loop.
            if (getScrollPosition(this.viewRef.get()) != scrollViewPosition){
                //滚动中
                setScrollPosition(this.viewRef.get(), scrollViewPosition);
                this.sendMessageDelayed(this.obtainMessage(), 5);
            }
            // The listener is told on every pass, including the last one where the offset has
            // settled, so its final report is the resting position.
            if (getOnScrollListener(this.viewRef.get()) != null){
                getOnScrollListener(this.viewRef.get()).onScroll(scrollViewPosition);
            }
        }

        public WeakReference<ProductDetailScrollView> viewRef;
    }

    public static int getScrollPosition(ProductDetailScrollView view){
        return view.scrollPosition;
    }

    public static int setScrollPosition(ProductDetailScrollView view, int pos){
        return view.scrollPosition = pos;
    }

    public int scrollPosition;
    public Handler scrollHandler;
    public OnScrollListener scrollListener;
}
