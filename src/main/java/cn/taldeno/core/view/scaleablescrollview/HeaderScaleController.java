/*
 * Header that moves with a HeaderScaleScrollView and stretches downward when the user pulls at the
 * top. setHeader must run first, because the gesture detector, header, scroll view and content
 * view used by every touch and scroll path are set there. Scroll changes shift the header up at
 * half the scroll rate. Touches in the visible header band go to the header, while vertical drags
 * at the top move the header a quarter and the content half of the finger distance. On release
 * both animate back, and a long enough pull calls the OnTurnListener.
 */
package cn.taldeno.core.view.scaleablescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * @description: 拖拉放大布局，Header随滚动移动
 */
public class HeaderScaleController extends
        RelativeLayout {
    /**
     * Kept so setHeader can build the GestureDetector.
     */
    private Context context;
    /**
     * 松开后如果大于这个高度则认为滑动到了指定位置
     */
    private static final int TURN_DISTANCE = 100;
    // Header margin移动比例
    private static final float SCROLL_RATIO = 0.5f;
    private View mHeader;// header容器
    private HeaderScaleScrollView scrollView;// 监听滚动用
    private View containerView;// 除header外其他内容的容器
    private float mTouchDownY; // 按下时的y值
    private int mHeaderVisibleHeight; // header的可见高度
    /**
     * The init values are the header bounds captured on an ACTION_DOWN at scroll 0; the current
     * values are its bounds during a drag.
     */
    private int mInitTop, mInitBottom, mCurrentTop, mCurrentBottom; // 垂直移动的距离
    private OnTurnListener mOnTurnListener;
    /**
     * An empty rect means no drag has captured the content bounds yet; rollBackAnimation empties
     * it again.
     */
    private Rect mContentRect = new Rect();// 用于保存正常的布局位置
    /**
     * While true, dispatchTouchEvent consumes events instead of passing them to children.
     */
    private boolean mEnableTouch = false;// 是否支持滚动事件
    private boolean isMoving = false; // 是否开始进行垂直移动
    private boolean isTop = false;// 是否到达顶部，到达后执行动画向下移动

    private State mState = State.NORMAL;
    private GestureDetector mGestureDetector;// 判断滚动方向
    private boolean mIsVerFling = false;// 是否是垂直方向滚动
    private boolean mIsInHeaderViewEvent = false;// 是否是header view的touch事件

    public HeaderScaleController(Context context) {
        super(context);
        this.context = context;
    }

    public HeaderScaleController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HeaderScaleController(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    public void setHeader(View view, HeaderScaleScrollView scrollview,
                          View containerView, int mHeaderVisibleHeight) {
        this.mGestureDetector = new GestureDetector(context,
                new YScrollDetector());

        this.mHeader = view;
        this.mHeaderVisibleHeight = mHeaderVisibleHeight;
        this.scrollView = scrollview;
        scrollView.setController(HeaderScaleController.this);

        this.containerView = containerView;

        // The content view's layout params must be LinearLayout.LayoutParams or this cast throws;
        // the top margin starts the content below the visible part of the header.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.containerView.getLayoutParams();
        layoutParams.topMargin = mHeaderVisibleHeight;
    }

    public void setOnTurnListener(OnTurnListener turnListener){
        mOnTurnListener = turnListener;
    }

    /**
     * Scroll变化回调，滑动过程中动态改变Header，交给父容器实现
     */
    public void onScrollViewScrollChanged(int l, int t, int oldl, int oldt) {
        // isTop tells the next move event to restart its distance from the point where the top was
        // reached.
        if (scrollView.getScrollY() == 0) {
            isTop = true;
        }
        // Only while part of the header is still visible. Example: mInitTop 0, mInitBottom 300,
        // scrollY 100 lays the header out from -50 to 250.
        if(scrollView.getScrollY() <= mHeaderVisibleHeight){
            mHeader.layout(
                    mHeader.getLeft(),
                    mInitTop
                            - (int) (scrollView.getScrollY() * SCROLL_RATIO),
                    mHeader.getRight(),
                    (int) (mInitBottom - scrollView.getScrollY()
                            * SCROLL_RATIO));
        }

    }

    /**
     * 拦截touch事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownY = ev.getY();
                // Header bounds are recorded only at scroll 0, so a drag started lower down keeps
                // the last bounds captured at the top.
                if (scrollView.getScrollY() == 0) {
                    mInitTop = mCurrentTop = mHeader.getTop();
                    mInitBottom = mCurrentBottom = mHeader.getBottom();
                }
                // The visible band shrinks as the view scrolls. Example: visible height 300 and
                // scrollY 100 mark touches with y up to 200 as header touches.
                if (scrollView.getScrollY() <= mHeaderVisibleHeight
                        && mTouchDownY <= mHeaderVisibleHeight
                        - scrollView.getScrollY()) {
                    mIsInHeaderViewEvent = true;
                } else {
                    mIsInHeaderViewEvent = false;
                }
            default:
                break;
        }
        // Never intercepts by itself; it only records the down position and header state for
        // dispatchTouchEvent.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 处理touch事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 判断是否是垂直方向滑动
        mIsVerFling = mGestureDetector.onTouchEvent(ev);
        // The detector reports true only for scroll events whose vertical movement exceeds the
        // horizontal, so taps and horizontal drags reach the header.
        boolean handled = false;
        if (!mIsVerFling) {
            // 是否拦截touch事件交给header view处理
            if (scrollView.getScrollY() <= mHeaderVisibleHeight
                    && ev.getY() <= mHeaderVisibleHeight
                    - scrollView.getScrollY()) {
                handled = mHeader.dispatchTouchEvent(ev);
            } else if (mIsInHeaderViewEvent) {
                mHeader.dispatchTouchEvent(ev);
            }
        }

        // 本身处理touch事件
        if (scrollView.getmContentView() != null) {
            // Only runs when the scroll view has a content view. A non-vertical ACTION_UP is
            // always handled so the release animation can run; other non-vertical events only when
            // the header did not take them.
            if (!mIsVerFling) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    doTouchEvent(ev);
                } else if (!handled) {
                    doTouchEvent(ev);
                }
            } else {
                doTouchEvent(ev);
            }
        }
        // Returning true keeps the event from the children while a pull is active or a drag that
        // began in the header is moving.
        return (mEnableTouch || isEnableScrollViewTouch(ev)) ? true : super.dispatchTouchEvent(ev);
    }

    public boolean isEnableScrollViewTouch(MotionEvent ev) {
        return ev.getAction() == MotionEvent.ACTION_MOVE
                && mIsInHeaderViewEvent;
    }

    /**
     * 处理touch事件
     */
    private boolean doTouchEvent(MotionEvent event) {
        boolean isOnDeal = false;
        switch (event.getAction()) {
            // At scroll 0 the state returns to NORMAL so the next drag can pick a new direction.
            case MotionEvent.ACTION_UP:
                if (isNeedAnimation()) {
                    isOnDeal = true;
                    rollBackAnimation();
                }
                if (scrollView.getScrollY() == 0) {
                    mState = State.NORMAL;
                }
                isMoving = false;
                mEnableTouch = false;// 是否拦截touch事件
                break;
            case MotionEvent.ACTION_MOVE:
                doActionMove(event);
                break;
            default:
                break;
        }
        return isOnDeal;
    }

    /**
     * moving的时候处理
     */
    private void doActionMove(MotionEvent event) {
        float tempY = event.getY();
        // At the top the state resets on every move, so the direction is chosen again from the
        // current distance.
        if (scrollView.getScrollY() == 0) {
            mState = State.NORMAL;
            if (isTop) {
                isTop = false;
                mTouchDownY = event.getY();
            }
        }
        // 移动距离
        float space = tempY - mTouchDownY;
        // The direction is chosen only from NORMAL and stays until the state is reset.
        if (space < 0 && mState == State.NORMAL) {
            mState = State.UP;
        } else if (space > 0 && mState == State.NORMAL) {
            mState = State.DOWN;
        }
        // An upward drag never stretches the header; events are kept from the children only if the
        // gesture began in the header.
        if (mState == State.UP) {
            isMoving = false;
            if (mIsInHeaderViewEvent) {
                mEnableTouch = true;
            } else {
                mEnableTouch = false;
            }
        } else if (mState == State.DOWN) { // 重新开始下拉
            // The pull starts only once the finger has moved down at least the current scroll
            // offset; at scroll 0 any downward move qualifies.
            if (scrollView.getScrollY() <= space) {
                mEnableTouch = true;
                isMoving = true; // 开始移动
            }
            // Clamping at zero stops the header and content from moving above their starting place
            // when the finger returns past the start point.
            if (space < 0) {
                space = 0;
            }
        }
        if (isMoving) {
            // 保持初始布局(只是进行了Top和Bottom的移动，乘以0.25的原因是视觉上拉动速度与手指滑动的速度相符)
            if (mContentRect.isEmpty()) {
                // Captured once, on the first moving step of a drag, so later steps offset from
                // the same base.
                mContentRect
                        .set(scrollView.getmContentView().getLeft(),
                                scrollView.getmContentView().getTop(),
                                scrollView.getmContentView().getRight(),
                                scrollView.getmContentView().getBottom());
                // 这里上滑的时候移动快一点
            }
            // Example: space 200 with bounds 0..300 puts the header at 50..350, and content with
            // saved top 300 moves to 400.
            final float headerMoveHeight = space
                    * (mState == State.DOWN ? 0.25f : 1f);
            mCurrentTop = (int) (mInitTop + headerMoveHeight);
            mCurrentBottom = (int) (mInitBottom + headerMoveHeight);
            // 这样向上移动距离减半，视觉上达到一种平滑的效果
            final float contentMoveHeight = space * SCROLL_RATIO;
            final int top = mCurrentBottom - mHeaderVisibleHeight;
            int contentTop = (int) (mContentRect.top + contentMoveHeight);
            int contentBottom = (int) (mContentRect.bottom + contentMoveHeight);
            // The content moves only on a downward pull; the header moves on every moving step.
            if (mState == State.DOWN) {
                scrollView
                        .getmContentView()
                        .layout(mContentRect.left, contentTop, mContentRect.right,contentBottom);
            }
            int headeTop = mInitTop - mHeaderVisibleHeight;
            Log.d("pull","headeTop:" + headeTop+",mCurrentTop:" + mCurrentTop);
            mHeader.layout(mHeader.getLeft(), mCurrentTop, mHeader.getRight(),
                    mCurrentBottom);
        }
    }

    /**
     * 手指离开的动画处理
     */
    private void rollBackAnimation() {
        // The header is laid back at its initial bounds at once, and the animation starts it
        // offset by the pulled distance and slides it to zero over 800 ms.
        TranslateAnimation tranAnim = new TranslateAnimation(0, 0,
                Math.abs(mInitTop - mCurrentTop), 0);
        tranAnim.setDuration(800);// 这里可以自定义动画时长
        mHeader.startAnimation(tranAnim);
        mHeader.layout(mHeader.getLeft(), mInitTop, mHeader.getRight(),
                mInitBottom);

        // The content is laid out at its saved bounds while an animation runs from its current top
        // value to the saved top over 500 ms.
        TranslateAnimation innerAnim = new TranslateAnimation(0, 0, scrollView
                .getmContentView().getTop(), mContentRect.top);
        innerAnim.setDuration(500);
        scrollView.getmContentView().startAnimation(innerAnim);
        scrollView.getmContentView().layout(mContentRect.left,
                mContentRect.top, mContentRect.right, mContentRect.bottom);
        // Emptying the rect makes the next drag capture fresh content bounds.
        mContentRect.setEmpty();
        // The header moves a quarter of the finger distance, so more than 400 px of pull is
        // needed; example: 480 px gives 120, which passes 100.
        if(mCurrentTop > mInitTop + TURN_DISTANCE && mOnTurnListener != null){
            mOnTurnListener.onTurn();
        }
    }

    /**
     * 根据bottom判断是否需要动画移动
     */
    private boolean isNeedAnimation() {
        // True only during a downward pull whose content bounds were captured, which is exactly
        // when a release animates.
        return !mContentRect.isEmpty() && isMoving && mState == State.DOWN;
    }

    /**
     * Lets other code know that the next ACTION_UP will be taken by the release animation.
     */
    public boolean isCannotDispatchTouchUpEvent() {
        return isNeedAnimation();
    }

    public interface OnTurnListener{
        public void onTurn();
    }

    /**
     * UP and DOWN hold the direction chosen at the start of a drag; NORMAL means no direction has
     * been chosen yet.
     */
    private enum State {
        UP, DOWN, NORMAL;
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Ties count as not vertical, so a diagonal move of equal parts is passed to the
            // header.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

}
