package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TITHotWordsFlowLayout extends ViewGroup {

    // view的三个构造函数之一，通常用于在代码中初始化View
    public TITHotWordsFlowLayout(Context context) {
        super(context);
    }

    // view的三个构造函数的后两个，通常用于在xml中初始化View
    public TITHotWordsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TITHotWordsFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int horizontalSpacing = 10;
    public int verticalSpacing = 10;
    public boolean addNeedlessWidthToChildView = true;

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setIsAddNeedlessWidthToChildView(boolean addNeedlessWidthToChildView) {
        this.addNeedlessWidthToChildView = addNeedlessWidthToChildView;
    }

    public ArrayList<Line> displayLines = new ArrayList<>();
    public ArrayList<Line> allLines = new ArrayList<>();

    public class Line {
        public ArrayList<View> views = new ArrayList<>();
        public int lineWidth;
        public int lineHeight;

        public void addView(View view) {
            // A view already in the line is skipped, so its width is not counted twice.
            if (!views.contains(view)) {
                views.add(view);
                if (views.size() == 1) {
                    lineWidth = view.getMeasuredWidth();
                } else {
                    lineWidth += horizontalSpacing + view.getMeasuredWidth();
                }
                lineHeight = Math.max(lineHeight, view.getMeasuredHeight());
            }
        }

        public int getLineWidth() {
            return lineWidth;
        }

        public ArrayList<View> getViews() {
            return views;
        }

        public int getLineHeight() {
            return lineHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        allLines.clear();
        displayLines.clear();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxLineWidth = width - getPaddingLeft() - getPaddingRight();

        //循环测量每个child
        Line currentLine = new Line();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Spec 0 is UNSPECIFIED with size 0, so each child measures at its own wanted size,
            // whatever this layout's width.
            view.measure(0, 0);

            if (currentLine.getViews().size() == 0) {
                currentLine.addView(view);
            } else {
                // The first child of a line is always kept, so a child wider than maxLineWidth
                // gets a line to itself.
                if (currentLine.getLineWidth() + view.getMeasuredWidth() + horizontalSpacing > maxLineWidth) {
                    allLines.add(currentLine);
                    currentLine = new Line();
                    currentLine.addView(view);
                } else {
                    currentLine.addView(view);
                }
            }
            // The open line is stored only after the last child; with no children allLines stays
            // empty and the height is just the padding.
            if (i == getChildCount() - 1) {
                allLines.add(currentLine);
            }
        }

        // Children beyond the first limitedNum lines are measured but never laid out.
        if (allLines.size() > limitedNum) {  //大于限制行数
            for (int i = 0; i < limitedNum; i++) {
                displayLines.add(allLines.get(i));
            }
        } else {
            displayLines.addAll(allLines);
        }

        //设置自己的大小
        int selfHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < displayLines.size(); i++) {
            Line line = displayLines.get(i);
            int height = line.getLineHeight();
            selfHeight += height;
        }
        if (displayLines.size() > 0) {
            // Spacing only goes between lines: 3 lines of 40 with spacing 10 give 140 plus
            // padding.
            selfHeight += (displayLines.size() - 1) * verticalSpacing;
        }
        setMeasuredDimension(width, selfHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        //布局每一个child
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        for (int i = 0; i < displayLines.size(); i++) {
            Line line = displayLines.get(i);

            //布局每一行
            if (i > 0) {
                paddingTop += displayLines.get(i - 1).getLineHeight() + verticalSpacing;
            }
            ArrayList<View> views = line.getViews();
            // Integer division: 50 spare pixels over 3 views gives 16 each, leaving 2 unused at
            // the right.
            float needlessWidth = getRemainingWidth(line) / views.size();
            for (int j = 0; j < views.size(); j++) {
                View view = views.get(j);
                if (addNeedlessWidthToChildView) {
                    view.measure(
                            MeasureSpec.makeMeasureSpec((int) (view.getMeasuredWidth()+needlessWidth), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                }
                if (j == 0) { //第一个child
                    view.layout(paddingLeft, paddingTop, paddingLeft + view.getMeasuredWidth(), paddingTop + view.getMeasuredHeight());
                } else {
                    View preView = views.get(j - 1);
                    int left = preView.getRight() + horizontalSpacing;
                    int right = left + view.getMeasuredWidth();
                    // Later children copy the previous child's top and bottom, so a line takes its
                    // first child's height, not lineHeight.
                    int top = preView.getTop();
                    int bottom = preView.getBottom();
                    view.layout(left, top, right, bottom);
                }
            }
        }
    }

    private int getRemainingWidth(Line line) {
        // Reads the measured width, so it is valid only after onMeasure.
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - line.getLineWidth();
    }

    public int limitedNum = 3;

    public void setLimitedNum(int limitedNum) {
        this.limitedNum = limitedNum;
        // Lines are split in onMeasure, so a new limit needs a fresh measure.
        requestLayout();  //请求重新布局
    }
}
