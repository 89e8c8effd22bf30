/*
 * Builds a confirm dialog from a fixed layout. The nested Builder collects a title, a message, an
 * optional picture and up to two buttons through chained setters. create() then inflates the
 * layout, fills or hides each view from those values, and returns a new dialog without showing it.
 * Setters can run in any order before create(), and each create() call builds a fresh dialog from
 * the builder's current state.
 */
package cn.taldeno.core.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.R;
import cn.taldeno.core.image.ImageUtil;

/**
 * Its two constructors only pass through to Dialog; create() uses the themed one.
 */
public class ConfirmDialog extends Dialog {
	public ConfirmDialog(Context context) {
		super(context);
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		/**
		 * Two picture sources; when both are set, create() uses the messagePic string and ignores
		 * this bitmap.
		 */
		private Bitmap messagePicBitmap;
		private String messagePic;
		private String positiveButtonText;
		private String negativeButtonText;
		/**
		 * Anonymous click handlers read these fields at click time rather than copying them in
		 * create(), so replacing a listener on the builder afterwards changes what an already
		 * built dialog's button calls.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Zero, the default, leaves the picture view at its layout size; both must be positive
		 * before create() resizes it.
		 */
		private int messagePicWidth,messagePicHeight;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder setMessagePic(String pic) {
			this.messagePic = pic;
			return this;
		}
		
		/**
		 * The sizes are shared with the bitmap setter, so a later setMessagePic(pic) without sizes
		 * keeps whatever sizes were set before.
		 */
		public Builder setMessagePic(String pic,int picWidth,int picHeight) {
			this.messagePic = pic;
			this.messagePicWidth=picWidth;
			this.messagePicHeight=picHeight;
			return this;
		}

		public Bitmap getMessagePicBitmap() {
			return messagePicBitmap;
		}

		/**
		 * Unlike the other setters this returns void, so it cannot be chained.
		 */
		public void setMessagePicBitmap(Bitmap messagePicBitmap) {
			this.messagePicBitmap = messagePicBitmap;
		}
		
		
		public Builder setMessagePicBitmap(Bitmap messagePicBitmap,int picWidth,int picHeight) {
			this.messagePicBitmap = messagePicBitmap;
			this.messagePicWidth=picWidth;
			this.messagePicHeight=picHeight;
			return this;
		}

		public Builder setMessage(int message) {
			// The string resource is resolved at once through the builder's context, so the text
			// is fixed at set time.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Builds a new dialog on every call and does not show it; the caller must call show().
		 */
		public ConfirmDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ConfirmDialog dialog = new ConfirmDialog(context,
					R.style.dialog);
			// Inflated with a null root, so the root's own layout params are not applied;
			// addContentView below supplies full width and content height instead.
			View layout = inflater.inflate(R.layout.dialog_confirm, null);
			dialog.addContentView(layout, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));

			// 设置dialog的标题
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			// 设置dialog的ok按钮文本，以及按钮点击事件
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.dialog_button_ok))
						.setText(positiveButtonText);
				// Without a listener the button stays visible but a click does nothing. A click
				// never dismisses the dialog by itself, so the listener must call dismiss() on the
				// DialogInterface it receives.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.dialog_button_ok))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// A null text hides the button with GONE, so it takes no space, even if a listener
				// was set.
				layout.findViewById(R.id.dialog_button_ok).setVisibility(
						View.GONE);
			}
			// 设置dialog的cancel按钮文本，以及按钮点击事件
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.dialog_button_cancel))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.dialog_button_cancel))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.dialog_button_cancel).setVisibility(
						View.GONE);
			}
			// 设置dialog的消息内容提示文本
			if (message != null) {
				((TextView) layout.findViewById(R.id.dialog_message))
						.setText(message);
			}
			
			// A picture string takes precedence. The bitmap branch runs only when no string is set
			// and the bitmap is not recycled; otherwise the picture view keeps its layout
			// visibility.
			if (messagePic != null) {
				ImageView img = (ImageView) layout
						.findViewById(R.id.dialog_message_pic);
				// Example: sizes 200 and 100 give the view's existing params width 200 and height
				// 100, while a 0 on either side skips resizing.
				if(messagePicWidth>0&&messagePicHeight>0){
					ViewGroup.LayoutParams params = img.getLayoutParams();
					if (params == null) {
						params = new WindowManager.LayoutParams(messagePicWidth, messagePicHeight);
					} else {
						params.width = messagePicWidth;
						params.height = messagePicHeight;
					}
				}
				img.setVisibility(View.VISIBLE);
				// The string and the view are handed to ImageUtil.asyncImg with the builder's
				// context.
				ImageUtil.asyncImg(messagePic, img, context);
			}else if (messagePicBitmap != null&&!messagePicBitmap.isRecycled()) {
				ImageView img = (ImageView) layout
						.findViewById(R.id.dialog_message_pic);
				if(messagePicWidth>0&&messagePicHeight>0){
					ViewGroup.LayoutParams params = img.getLayoutParams();
					if (params == null) {
						params = new WindowManager.LayoutParams(messagePicWidth, messagePicHeight);
					} else {
						params.width = messagePicWidth;
						params.height = messagePicHeight;
					}
				}
				img.setVisibility(View.VISIBLE);
				img.setImageBitmap(messagePicBitmap);
			}

			dialog.setContentView(layout);

			return dialog;
		}
	}
}
