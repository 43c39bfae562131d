/*
 * Lets the user write and send a post to Twitter or Facebook, chosen by the "idpCode" URI
 * parameter, and reports the outcome through AppBundle flags. The constructor reads the post
 * fields from the URI, builds a send button for the top bar, and prepares separate portrait and
 * landscape layouts. Typing drives setInputText, which updates the Twitter character counter and
 * enables or disables the send button. sendFeed reads the optional "picture" bitmap from AppBundle
 * and picks the network call. Each network callback routes to feedResult, which either closes the
 * view or offers a retry. onRotate swaps layouts and carries the typed text across.
 */
package com.ixrorio.hsp.sns.view;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.sns.HSPTwitter;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DeviceController;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.BitmapUtil;
import com.ixrorio.hsp.util.Log;

public class HSPSnsFeedView extends ContentViewContainer {
	private static final String TAG = "HSPSnsFeedView";

	/**
	 * Twitter counter limit when no picture is attached; with a picture, setInputText switches to
	 * the 110 limit below.
	 */
	private static final int TWIT_FEED_MAX_LENGTH = 140;
	private static final int TWIT_FEED_IMAGE_MAX_LENGTH = 110;
	/**
	 * Timer in milliseconds handed to the progress dialog shown by sendFeed; it is passed along
	 * with each send.
	 */
	private static final long PROGRESS_TIMER_DELAY_TIME = 35000L;

	/**
	 * Both orientation layouts are built once in the constructor and kept for the view's life;
	 * onRotate switches between them instead of inflating again.
	 */
	private View mPortView = null;
	private View mLandView = null;
	private View mSendButtonView = null;
	private boolean mDoAuthentication = false;
	private String mSnsIdpCode = null;

	// feed params
	private String mImageURL = null;
	private String mName = null;
	private String mLink = null;
	private String mCaption = null;
	private String mDescription = null;
	private String mMessage = null;

	/**
	 * Construct function
	 * 
	 * @param uri
	 *            : contains params and each function codes
	 */
	public HSPSnsFeedView(HSPUiUri uri) {
		// mSnsIdpCode must be non-null, because it is compared with equals here and in every other
		// method; values other than "twitter" or "facebook" leave the send button text and the
		// layouts in their default state.
		super(uri);
		Log.d(TAG, "HSPSnsFeedView");

		// get params
		this.mDoAuthentication = Boolean.parseBoolean(uri
				.getParameter("doAuthentication"));
		this.mSnsIdpCode = uri.getParameter("idpCode");
		this.mImageURL = uri.getParameter("picture");
		this.mName = uri.getParameter("name");
		this.mLink = uri.getParameter("link");
		this.mCaption = uri.getParameter("caption");
		this.mDescription = uri.getParameter("description");
		this.mMessage = uri.getParameter("message");

		// create ui components
		if (LncInfoManager.isObdaNo()) {
			this.mSendButtonView = ResourceUtil
					.getLayout("hsp_toast_topbar_sendbutton");
		} else {
			this.mSendButtonView = ResourceUtil
					.getLayout("hsp_main_topbar_sendbutton");
		}

		// send button setting
		if (this.mSnsIdpCode.equals("twitter")) {
			((TextView) this.mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.text"))
					.setText(ResourceUtil.getString("hsp.common.send.twitter"));
			((TextView) this.mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.text.disable"))
					.setText(ResourceUtil.getString("hsp.common.send.twitter"));
		} else if (this.mSnsIdpCode.equals("facebook")) {
			((TextView) this.mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.text"))
					.setText(ResourceUtil.getString("hsp.common.send.facebook"));
			((TextView) this.mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.text.disable"))
					.setText(ResourceUtil
							.getString("hsp.common.send.facebook"));
		}
		// Only the inner tagged view gets the listener; setInputText toggles clickability on the
		// outer mSendButtonView.
		this.mSendButtonView.findViewWithTag("hsp.topbar.sendbutton")
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFeed();
					}
				});
		this.setTopBarButtonView(this.mSendButtonView);

		this.mPortView = ResourceUtil.getLayout("hsp_sns_feed_port");
		this.mLandView = ResourceUtil.getLayout("hsp_sns_feed_land");
		// The 1 and 2 passed here equal Configuration.ORIENTATION_PORTRAIT and
		// ORIENTATION_LANDSCAPE, which setViewInitialize compares viewType against.
		this.setViewInitialize(this.mPortView, 1);
		this.setViewInitialize(this.mLandView, 2);
		(this).onRotate(DeviceController.getOrientation());
	}

	/**
	 * Any orientation other than portrait, including undefined or square, maps to the landscape
	 * layout.
	 */
	private View getCurrentView() {
		if (DeviceController.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			return this.mPortView;
		} else {
			return this.mLandView;
		}
	}

	/**
	 * The message is always read from the layout for the current orientation, so the text must
	 * already have been copied across by onRotate. The progress dialog is closed only inside the
	 * network callbacks, just before feedResult.
	 */
	private void sendFeed() {
		Object objBitmap = AppBundle.getBundle("picture");
		DialogManager.showProgressDialog(null,
				ResourceUtil.getString("hsp.common.progress.message"), true,
				PROGRESS_TIMER_DELAY_TIME);

		if (this.mSnsIdpCode.equals("twitter")) {
			Bitmap bitmap = null;

			if (objBitmap != null) {
				bitmap = (Bitmap) objBitmap;
			}
			HSPTwitter.feed(
					mDoAuthentication,
					((EditText) this.getCurrentView().findViewWithTag(
							"hsp.sns.feed.content.edit")).getText().toString(),
					bitmap, new HSPTwitter.HSPTwitterFeedCB() {
						@Override
						public void onFeed(HSPResult result) {
							DialogManager.closeProgressDialog();
							feedResult(result);
						}
					});
		} else if (this.mSnsIdpCode.equals("facebook")) {
			// Without an attached bitmap Facebook gets a link post built from the URI fields; with
			// one, it gets a photo upload that carries only the message text.
			if (objBitmap == null) {
				HSPFacebook
						.feed(mDoAuthentication,
								((EditText) this
										.getCurrentView()
										.findViewWithTag(
												"hsp.sns.feed.content.edit"))
										.getText().toString(), mImageURL,
								mName, mLink, mCaption, mDescription,
								new HSPFacebook.HSPFacebookFeedCB() {

									@Override
									public void onFeed(HSPResult result) {
										DialogManager.closeProgressDialog();
										feedResult(result);
									}
								});
			} else {
				HSPFacebook.uploadImage(
						mDoAuthentication,
						((EditText) this.getCurrentView().findViewWithTag(
								"hsp.sns.feed.content.edit")).getText()
								.toString(), (Bitmap) objBitmap,
						new HSPFacebook.HSPFacebookUploadImageCB() {

							@Override
							public void onImageUpload(HSPResult result) {
								DialogManager.closeProgressDialog();
								feedResult(result);
							}
						});
			}
		}
	}

	/**
	 * On success a "feedSuccess" flag is left in AppBundle before closing. On failure the negative
	 * button only dismisses the alert, leaving the editor open, while the retry button calls
	 * sendFeed again with the current text and picture.
	 */
	private void feedResult(HSPResult result) {
		if (result.isSuccess()) {
			AppBundle.setBundle("feedSuccess", new Boolean(true));
			this.closeView();
		} else {
			DialogManager
					.showAlertDialogWithOkCancelButton(
							ResourceUtil.getString("hsp.sns.feed.alert.send.fail"),
							ResourceUtil.getString("hsp.common.alert.negative.button"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							},
							ResourceUtil
									.getString("hsp.common.alert.retry.button"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// retry sending the feed
									sendFeed();
								}
							});

		}
	}

	/**
	 * Called once per layout from the constructor, before onRotate picks which one is shown. The
	 * "picture" bitmap read here decides whether the image area or, for Facebook, the link-preview
	 * area is shown, and it sets the editor heights in dip.
	 */
	private void setViewInitialize(final View view, int viewType) {
		EditText edit = (EditText) view
				.findViewWithTag("hsp.sns.feed.content.edit");
		Object objBitmap = AppBundle.getBundle("picture");

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setInputText(s.toString(), (getCurrentView()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Setting the text fires the watcher above, so the counter and send button state are set
		// as soon as the layout is built, even before the user types.
		edit.setText(this.mMessage);

		if (this.mSnsIdpCode.equals("twitter")) {
			this.setTitle(ResourceUtil.getString("hsp.sns.feed.title.twitter"));
			if (objBitmap == null) {
				view.findViewWithTag("hsp.sns.feed.image").setVisibility(
						View.GONE);
				view.findViewWithTag("hsp.sns.feed.image.stroke").setVisibility(
						View.GONE);

				// Without a picture the editor grows into the freed space: 175.5 dip in portrait,
				// or 210.14 dip plus a 10 dip top margin in landscape.
				if (viewType == Configuration.ORIENTATION_PORTRAIT) {
					edit.setHeight(BitmapUtil.dipToPx(175.5f));
				} else {
					edit.setHeight(BitmapUtil.dipToPx(210.14f));
					ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
							edit.getLayoutParams());
					lp.setMargins(0, BitmapUtil.dipToPx(10), 0, 0);
					edit.setLayoutParams(new RelativeLayout.LayoutParams(lp));
				}
			} else {
				((ImageView) view.findViewWithTag("hsp.sns.feed.image"))
						.setImageBitmap((Bitmap) objBitmap);
				edit.setHeight(BitmapUtil.dipToPx(120.6f));
			}
		} else if (this.mSnsIdpCode.equals("facebook")) {
			this.setTitle(ResourceUtil
					.getString("hsp.sns.feed.title.facebook"));
			// Facebook has no length limit here, so the counter is hidden; setInputText only
			// blocks an empty message for it.
			view.findViewWithTag("hsp.sns.feed.input.length").setVisibility(
					View.GONE);

			if (objBitmap == null) {
				view.findViewWithTag("hsp.sns.feed.image.layout").setVisibility(
						View.GONE);
				view.findViewWithTag("hsp.sns.feed.facebook.layout")
						.setVisibility(View.VISIBLE);

				if (viewType == Configuration.ORIENTATION_LANDSCAPE) {
					ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
							edit.getLayoutParams());
					lp.setMargins(0, BitmapUtil.dipToPx(10), 0, 0);
					edit.setLayoutParams(new RelativeLayout.LayoutParams(lp));
				}

				// The preview image and its frame are hidden only when no picture URL was passed;
				// otherwise the image fills in whenever the download returns.
				if (this.mImageURL == null) {
					view.findViewWithTag("hsp.sns.feed.facebook.image.stroke")
							.setVisibility(View.GONE);
					view.findViewWithTag("hsp.sns.feed.facebook.image").setVisibility(
							View.GONE);
				} else {
					// The download is asynchronous, so the callback may run after the layout is
					// already on screen; on failure the preview slot stays empty and the result is
					// only logged.
					HSPUtil.downloadImage(this.mImageURL,
							new HSPUtil.HSPDownloadImageCB() {

								@Override
								public void onImageDownload(Bitmap bitmap,
										HSPResult result) {
									if (result.isSuccess()) {
										((ImageView) view.findViewWithTag("hsp.sns.feed.facebook.image"))
												.setImageBitmap(bitmap);
									} else {
										Log.d(TAG, result.toString());
									}
								}

							});
				}

				if (this.mName == null) {
					view.findViewWithTag("hsp.sns.feed.facebook.text.name")
							.setVisibility(View.GONE);
				} else {
					((TextView) view
							.findViewWithTag("hsp.sns.feed.facebook.text.name"))
							.setText(this.mName);
				}
				if (this.mCaption == null) {
					view.findViewWithTag("hsp.sns.feed.facebook.text.caption")
							.setVisibility(View.GONE);
				} else {
					((TextView) view
							.findViewWithTag("hsp.sns.feed.facebook.text.caption"))
							.setText(this.mCaption);
				}
				if (this.mDescription == null) {
					view.findViewWithTag("hsp.sns.feed.facebook.text.decription")
							.setVisibility(View.GONE);
				} else {
					((TextView) view
							.findViewWithTag("hsp.sns.feed.facebook.text.decription"))
							.setText(this.mDescription);
				}
				// Example: if only a name is given, the editor is 120.6 dip so the one-line
				// preview fits; with none of the four fields it expands to 229.14 dip.
				if (this.mImageURL == null && this.mName == null
						&& this.mCaption == null && this.mDescription == null) {
					edit.setHeight(BitmapUtil.dipToPx(229.14f));
				} else {
					edit.setHeight(BitmapUtil.dipToPx(120.6f));
				}
			} else {
				((ImageView) view.findViewWithTag("hsp.sns.feed.image"))
						.setImageBitmap((Bitmap) objBitmap);

				// With an attached picture, landscape gives the editor the full 229.14 dip height,
				// presumably because the image sits beside it, while portrait keeps 120.6 dip.
				if (viewType == Configuration.ORIENTATION_PORTRAIT) {
					edit.setHeight(BitmapUtil.dipToPx(120.6f));
				} else {
					edit.setHeight(BitmapUtil.dipToPx(229.14f));
				}
			}
		}
	}

	/**
	 * Recomputes the send button state on every text change. When no picture is attached,
	 * surrounding whitespace does not count toward the limit check, but the displayed count still
	 * uses the raw length.
	 */
	private void setInputText(String message, View view) {
		boolean buttonEnable = true;
		SpannableString msp = null;
		Object objBitmap = AppBundle.getBundle("picture");
		String length = String.valueOf(message.length());
		int editLength = message.length();

		// Example: the message is three spaces with no picture, so length is "3" but editLength is
		// 0, and the button is disabled.
		if (objBitmap == null) {
			editLength = message.trim().length();
		}

		if (this.mSnsIdpCode.equals("twitter")) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			int maxLength = TWIT_FEED_MAX_LENGTH;

			if (objBitmap != null) {
				maxLength = TWIT_FEED_IMAGE_MAX_LENGTH;
			}
			// Example: 12 characters with a picture attached gives "12 / 110"; only the "12" part
			// (indices 0 to 2) gets colored below.
			msp = new SpannableString(length + " / " + maxLength);

			ForegroundColorSpan colorDefault = new ForegroundColorSpan(
					ResourceUtil.getColor("hsp.feed.length.default"));
			ForegroundColorSpan colorExcced = new ForegroundColorSpan(
					ResourceUtil.getColor("hsp.feed.length.excced"));
			ForegroundColorSpan colorText = new ForegroundColorSpan(
					ResourceUtil.getColor("hsp.feed.text"));

			// Zero counts as empty and disables sending. More than maxLength, such as 111
			// characters with a picture, disables sending and uses the exceeded color. Anything in
			// between enables sending.
			if (editLength == 0) {
				buttonEnable = false;
				msp.setSpan(colorDefault, 0, length.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (editLength > maxLength) {
				buttonEnable = false;
				msp.setSpan(colorExcced, 0, length.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				buttonEnable = true;
				msp.setSpan(colorText, 0, length.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			builder.append(msp);
			((TextView) view.findViewWithTag("hsp.sns.feed.input.length"))
					.setText(msp);
		} else if (this.mSnsIdpCode.equals("facebook")) {
			if (editLength == 0) {
				buttonEnable = false;
			}
		}

		// The enabled and disabled looks are two sibling views swapped by visibility; setClickable
		// on the outer view is toggled together with them.
		if (buttonEnable) {
			this.mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.enable")
					.setVisibility(View.VISIBLE);
			this.mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.disable")
					.setVisibility(View.GONE);
			this.mSendButtonView.setClickable(true);
		} else {
			this.mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.enable")
					.setVisibility(View.GONE);
			this.mSendButtonView
					.findViewWithTag("hsp.topbar.sendbutton.disable")
					.setVisibility(View.VISIBLE);
			this.mSendButtonView.setClickable(false);
		}

	}

	/**
	 * Overrided Function
	 */
	@Override
	protected void onBackButtonPressed() {
		super.onBackButtonPressed();
		// Leaves a "userCancel" flag in AppBundle so whoever reads it after the view closes can
		// tell that the user backed out.
		AppBundle.setBundle("userCancel", new Boolean(true));
	}

	@Override
	protected void onCreate() {
		// When authentication is requested, the keyboard stays hidden and a login runs first; if
		// it fails, the alert's OK button closes the whole view. Otherwise the editor of the
		// current layout takes focus and the keyboard opens.
		super.onCreate();

		if (this.mSnsIdpCode.equals("twitter")) {
			if (this.mDoAuthentication) {
				DeviceController.hideKeyboard();
				HSPTwitter.login(false, new HSPTwitter.HSPTwitterLoginCB() {
					@Override
					public void onLogin(HSPResult result) {
						Log.d(TAG, "mDoAuthentication login ! "
								+ result.getCode());
						if (!result.isSuccess()) {
							DialogManager.showAlertDialogWithOkButton(
									"sns login fail!!! try again",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											closeView();
										}
									});
						}
					}
				});
			} else {
				EditText edit = (EditText) this.getCurrentView().findViewWithTag(
						"hsp.sns.feed.content.edit");
				edit.requestFocus();
				DeviceController.showKeyboard(edit);
			}
		} else if (this.mSnsIdpCode.equals("facebook")) {
			if (this.mDoAuthentication) {
				DeviceController.hideKeyboard();
				HSPFacebook.login(false, new HSPFacebook.HSPFacebookLoginCB() {
					@Override
					public void onLogin(HSPResult result) {
						Log.d(TAG, "mDoAuthentication login ! "
								+ result.getCode());
						if (!result.isSuccess()) {
							DialogManager.showAlertDialogWithOkButton(
									"sns login fail!!! try again",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											closeView();
										}
									});
						}
					}
				});
			} else {
				Object objBitmap = AppBundle
						.getBundle("picture");

				// in landscape with a full link preview, keep the keyboard hidden
				if (DeviceController.getOrientation() != Configuration.ORIENTATION_LANDSCAPE
						|| objBitmap != null || this.mImageURL == null
						|| this.mName == null || this.mCaption == null
						|| this.mDescription == null) {
					// The keyboard stays hidden only when all of these hold: landscape, no
					// attached picture, and all four link-preview fields present; any other case
					// opens it.
					EditText edit = (EditText) this.getCurrentView()
							.findViewWithTag("hsp.sns.feed.content.edit");
					edit.requestFocus();
					DeviceController.showKeyboard(edit);
				}
			}
		}
	}

	@Override
	protected void onRotate(int orientation) {
		// The keyboard is hidden first because the editor that had focus belongs to the layout
		// being swapped out.
		DeviceController.hideKeyboard();
		EditText edit = (EditText) this.getCurrentView().findViewWithTag(
				"hsp.sns.feed.content.edit");

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setView(this.mPortView);
			// Copies the text from the other layout into the editor of the layout now current.
			// Setting it fires that editor's watcher, which keeps the counter and send button in
			// step.
			edit.setText(((EditText) this.mLandView.findViewWithTag("hsp.sns.feed.content.edit")).getText());
		} else {
			this.setView(this.mLandView);
			edit.setText(((EditText) this.mPortView.findViewWithTag("hsp.sns.feed.content.edit")).getText());
		}

		// Moves the cursor to the end; without this, setText would place it at the start of the
		// copied text.
		edit.setSelection(edit.getText().length());
	}
}
