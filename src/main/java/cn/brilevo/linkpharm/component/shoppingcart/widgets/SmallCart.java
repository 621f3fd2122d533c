/*
 * Cart icon with a red-dot badge showing the item count. The layout is inflated into this view.
 * The icon and the hideWhenEmpty flag can come from the SmallCart XML attributes. setCount updates
 * the badge and then shows or hides it from the badge's own stored number, either as GONE or as
 * INVISIBLE depending on hideWhenEmpty.
 */
package cn.brilevo.linkpharm.component.shoppingcart.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import cn.brilevo.linkpharm.R;

/**
 * 购物车
 *
 */

public class SmallCart extends RelativeLayout {

    public Context context;
    public RelativeLayout container;     //容器
    public ImageView cartIcon;         //图标
    public RedDotView redDot;
    /**
     * When true, an empty badge is GONE and gives up its layout space. Otherwise it is INVISIBLE
     * and keeps its space.
     */
    public boolean hideWhenEmpty = false; // 数量为0时不显示

    public SmallCart(Context context) {
        this(context, null);
    }

    public SmallCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shopping_cart_layout_small_cart, this);
        cartIcon = container.findViewById(R.id.cart_layout_iv_smallCart);

        redDot = container.findViewById(R.id.cart_layout_tv_cartCountText);

        // The layout editor preview shows the badge with 1000.
        if (isInEditMode()) {
            setCount(1000, true);
        } else {
            // Runs before setCustomAttributes, so this first hide uses the default false for
            // hideWhenEmpty.
            updateVisibility();
        }
        setCustomAttributes(attrs); // 设置自定义属性值
    }

    // 设置自定义属性
    private void setCustomAttributes(AttributeSet attrs){
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SmallCart);
        // Index 0 is the icon resource and index 1 is hideWhenEmpty, following the declaration
        // order of the SmallCart styleable. The -1 default combined with the > 0 test keeps the
        // layout's own icon when no icon attribute is given.
        int cartId = array.getResourceId(0, -1);
        if (cartId > 0) {
            cartIcon.setImageResource(cartId);
        }
        hideWhenEmpty = array.getBoolean(1, false);
        // The TypedArray must be recycled after use.
        array.recycle();
    }

    public void setCartImage(@DrawableRes int resource) {
        try {
            cartIcon.setImageResource(resource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIconSize(int width, int height) {
        try {
            ViewGroup.LayoutParams params = cartIcon.getLayoutParams();
            // Values are in pixels, as with any LayoutParams.
            params.width = width;
            params.height = height;
            cartIcon.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set/change cart count.
     */
    public void setCount(int count, boolean animation) {
        redDot.setNum(count, animation);
        // Visibility follows the badge's stored number, not the count argument.
        if (redDot.getNum() > 0) {
            setDotVisible(true);
        } else {
            setDotVisible(false);
        }
    }

    private void updateVisibility() {
        if (redDot.getNum() > 0) {
            setDotVisible(true);
        } else {
            setDotVisible(false);
        }
    }

    private void setDotVisible(boolean visible) {
        if (visible) {
            redDot.setVisibility(VISIBLE);
        } else {
            if (hideWhenEmpty == true) {
                redDot.setVisibility(View.GONE);
            } else {
                redDot.setVisibility(View.INVISIBLE);
            }
        }
    }
}
