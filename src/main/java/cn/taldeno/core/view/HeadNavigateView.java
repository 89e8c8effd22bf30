/*
 * A header bar built on LinearLayout: it reads its XML attributes once, inflates a layout holding
 * a left button, a right button and a centre title, and applies text, colours, sizes and drawables
 * to those children. initAttributes must run before initContent, because initContent only reads
 * the fields that initAttributes fills. A child is made visible only when a drawable or text was
 * supplied for it; otherwise it keeps whatever visibility the inflated layout gives it. Most field
 * setters only store a value, while setTvTitleText, setBtLeft and setBtRight change the child
 * views directly.
 */
package cn.taldeno.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taldeno.core.R;

/**
 * 这是一个顶部导航栏控件
 */
public class HeadNavigateView extends LinearLayout {
	/**
	 * 左侧按钮
	 */
	private Button btn_left;
	/**
	 * 右侧按钮
	 */
	private Button btn_right;
	/**
	 * 中央文本框
	 */
	private TextView tv_center;
	/**
	 * 左侧显示字串
	 */
	private String strBtnLeft;
	/**
	 * 右侧显示字串
	 */
	private String strBtnRight;
	/**
	 * 中央显示字串
	 */
	private String strTitle;
	/**
	 * 左侧显示图片
	 */
	private int left_drawable;
	/**
	 * 右侧显示图片
	 */
	private int right_drawable;
	/**
	 * 背景图片
	 */
	private int bg_drawable;
	/**
	 * 按钮字体颜色（左、右按钮）
	 */
	private int btn_color;
	/**
	 * 中央标题字体颜色
	 */
	private int title_color;
	/**
	 * 中央标题字体大小
	 */
	private float title_textsize;
	/**
	 * 左右按钮的字体大小
	 */
	private float btn_textsize;
	

	public HeadNavigateView(Context context) {
		// Passing null attrs makes every attribute read in initAttributes fall back to its
		// default.
		this(context, null);
	}
	
	public HeadNavigateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The order matters: initContent decides visibility, colours and sizes from the fields set
		// here.
		initAttributes(context, attrs);
		initContent(context);
	}
	
   //解析xml中的属性
	private void initAttributes(Context context, AttributeSet attrs) {
		{ // attrs为null(代码中创建)时取下面的默认值
			TypedArray a = context
					.obtainStyledAttributes(attrs, R.styleable.HeadNavigateView);
			CharSequence left = a.getText(R.styleable.HeadNavigateView_btn_leftText);
			CharSequence right = a.getText(R.styleable.HeadNavigateView_btn_rightText);
			CharSequence tvTilte = a.getText(R.styleable.HeadNavigateView_tv_title);
			left_drawable = a.getResourceId(R.styleable.HeadNavigateView_left_drawable, 0);
			right_drawable = a.getResourceId(R.styleable.HeadNavigateView_right_drawable, 0);
			bg_drawable = a.getResourceId(R.styleable.HeadNavigateView_bg_drawable, 0);
			// With no color attribute, 0 is returned, and 0 is the unset marker below; an explicit
			// fully transparent colour (0x00000000) is also 0, so it ends up white.
			btn_color = a.getColor(R.styleable.HeadNavigateView_btn_color, 0);
			title_color = a.getColor(R.styleable.HeadNavigateView_title_color, 0);
			float sp = context.getResources().getDisplayMetrics().scaledDensity; // 字体大小以sp保存, setTextSize按sp解释
			// getDimension returns pixels, so dividing by scaledDensity gives sp; for example,
			// with scaledDensity 2.0 an attribute of 20sp reads as 40px and is stored as 20, and
			// with no attribute the value is 18*2/2 = 18.
			title_textsize = a.getDimension(R.styleable.HeadNavigateView_title_textsize, 18 * sp) / sp;
			btn_textsize = a.getDimension(R.styleable.HeadNavigateView_btn_textsize, 16 * sp) / sp;
			// All values have been copied into fields, so the TypedArray is not touched after
			// recycling.
			a.recycle();
			
			// getText returns null for an absent attribute, and a null string makes initContent
			// leave that child untouched.
			if (left!=null) {
				strBtnLeft=left.toString();
			}
			if (right!=null) {
				strBtnRight=right.toString();
			}
			if (tvTilte!=null) {
				strTitle = tvTilte.toString();
			}
			// 0 counts as "no colour given", so both text colours default to the white colour
			// resource.
			if(title_color==0){
				title_color=context.getResources().getColor(R.color.white);
			}
			if(btn_color==0){
				btn_color=context.getResources().getColor(R.color.white);
			}
			
		}
		
	}
	/**
	 * 初始化显示布局和内容
	 * @param context
	 */
	private void initContent(Context context){
		
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		// Inflating with this as root attaches the layout's views here, which findViewById needs
		// in order to find them on the next lines.
		LayoutInflater.from(context).inflate(R.layout.headnavigate, this);
		this.btn_left = (Button)this.findViewById(R.id.btn_left);
		this.btn_right = (Button)this.findViewById(R.id.btn_right);
		this.tv_center = (TextView)this.findViewById(R.id.tv_center);
		// A drawable becomes the button's background rather than its icon, and supplying one is
		// enough to show the button.
		if(left_drawable!=0){
			this.btn_left.setBackgroundResource(left_drawable);
			this.btn_left.setVisibility(View.VISIBLE);
		}
		
		if(right_drawable!=0){
			this.btn_right.setBackgroundResource(right_drawable);
			this.btn_right.setVisibility(View.VISIBLE);
		}
		
		if(bg_drawable!=0){
			this.setBackgroundResource(bg_drawable);
		}
		
		// Colour and size are applied only together with text, so a button given only a drawable
		// keeps the layout's text style.
		if(strBtnLeft!=null){
			this.btn_left.setTextColor(btn_color);
			this.btn_left.setText(strBtnLeft);
			// A zero or negative size leaves the layout's own text size in place.
			if(btn_textsize>0)
			this.btn_left.setTextSize(btn_textsize);
			this.btn_left.setVisibility(View.VISIBLE);
		}
		
		if(strBtnRight!=null){
			this.btn_right.setTextColor(btn_color);
			this.btn_right.setText(strBtnRight);
			if(btn_textsize>0)
			this.btn_right.setTextSize(btn_textsize);
			this.btn_right.setVisibility(View.VISIBLE);
		}
		
		if(strTitle!=null){
			this.tv_center.setText(strTitle);
			this.tv_center.setTextColor(title_color);
			this.tv_center.setVisibility(View.VISIBLE);
			if(title_textsize>0)
			this.tv_center.setTextSize(title_textsize);
		}
		
		
		
	}

	//---------------------------------------------使用get,set方法--------------------------------------------
	public Button getBtn_left() {
		// Returns the live child view, so changes made through it show on the bar at once.
		return btn_left;
	}

	public Button getBtn_right() {
		return btn_right;
	}

	public TextView getTv_center() {
		return tv_center;
	}

	public String getStrBtnLeft() {
		return strBtnLeft;
	}

	public String getStrBtnRight() {
		return strBtnRight;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public int getLeft_drawable() {
		return left_drawable;
	}

	public int getRight_drawable() {
		return right_drawable;
	}

	public int getBg_drawable() {
		return bg_drawable;
	}

	public int getBtn_color() {
		return btn_color;
	}

	public int getTitle_color() {
		return title_color;
	}

	public float getTitle_textsize() {
		return title_textsize;
	}

	public float getBtn_textsize() {
		return btn_textsize;
	}

	/**
	 * Replaces only the reference used by later calls such as setBtLeft; the view inside the bar
	 * is not swapped.
	 */
	public void setBtn_left(Button btn_left) {
		this.btn_left = btn_left;
	}

	public void setBtn_right(Button btn_right) {
		this.btn_right = btn_right;
	}

	public void setTv_center(TextView tv_center) {
		this.tv_center = tv_center;
	}

	/**
	 * Stores the text only; the button text was set in the constructor and is not refreshed here.
	 */
	public void setStrBtnLeft(String strBtnLeft) {
		this.strBtnLeft = strBtnLeft;
	}

	public void setStrBtnRight(String strBtnRight) {
		this.strBtnRight = strBtnRight;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public void setLeft_drawable(int left_drawable) {
		this.left_drawable = left_drawable;
	}

	public void setRight_drawable(int right_drawable) {
		this.right_drawable = right_drawable;
	}

	public void setBg_drawable(int bg_drawable) {
		this.bg_drawable = bg_drawable;
		// Unlike the other setters, this applies immediately; passing 0 removes the background.
		this.setBackgroundResource(bg_drawable);
	}

	public void setBtn_color(int btn_color) {
		// Only stored; nothing after construction reapplies the button colour.
		this.btn_color = btn_color;
	}

	public void setTitle_color(int title_color) {
		this.title_color = title_color;
	}

	public void setTitle_textsize(float title_textsize) {
		// Read in sp by setTvTitleText on its next call; unlike initContent, that call applies the
		// size without checking that it is above zero.
		this.title_textsize = title_textsize;
	}

	public void setBtn_textsize(float btn_textsize) {
		this.btn_textsize = btn_textsize;
	}
	
	/*----------------------------------------------以下方法为简单的设置一个属性------------------------------------------*/
	/**
	 * 设置title的显示文字
	 * @param text
	 */
	public  void setTvTitleText(CharSequence text){
		// Each call reapplies the stored title colour and size, so changes made through
		// setTitle_color or setTitle_textsize take effect here.
		this.getTv_center().setText(text);
		this.getTv_center().setVisibility(View.VISIBLE);
		this.getTv_center().setTextColor(title_color);
		this.getTv_center().setTextSize(title_textsize);
	}
	public  void setTvTitleText(int textId){
		this.getTv_center().setText(textId);
		this.getTv_center().setVisibility(View.VISIBLE);
		this.getTv_center().setTextColor(title_color);
		this.getTv_center().setTextSize(title_textsize);
	}
	/**
	 * 设置左侧按钮显示
	 * @param resid
	 */
	public void setBtLeft(int resid){
		// Sets only the background and shows the button; any existing text stays.
		this.getBtn_left().setBackgroundResource(resid);
		this.getBtn_left().setVisibility(View.VISIBLE);
	}
	public void setBtLeft(int resid, int textId){
		this.getBtn_left().setBackgroundResource(resid);
		this.getBtn_left().setText(textId);
		this.getBtn_left().setVisibility(View.VISIBLE);
	}
	public void setBtLeft(int resid, CharSequence text){
		this.getBtn_left().setBackgroundResource(resid);
		this.getBtn_left().setText(text);
		this.getBtn_left().setVisibility(View.VISIBLE);
	}
	public void setBtRight(int resid){
		this.getBtn_right().setBackgroundResource(resid);
		this.getBtn_right().setVisibility(View.VISIBLE);
	}
	/**
	 * These mirror the setBtLeft overloads for the right button.
	 */
	public void setBtRight(int resid, int textId){
		this.getBtn_right().setBackgroundResource(resid);
		this.getBtn_right().setText(textId);
		this.getBtn_right().setVisibility(View.VISIBLE);
	}
	public void setBtRight(int resid, CharSequence text){
		this.getBtn_right().setBackgroundResource(resid);
		this.getBtn_right().setText(text);
		this.getBtn_right().setVisibility(View.VISIBLE);
	}
	
	
	
}
