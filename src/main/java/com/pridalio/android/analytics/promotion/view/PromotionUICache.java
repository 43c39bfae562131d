/*
 * Queues promotion overlays and shows them one adspace at a time on top of an Activity's content.
 * Callers register each adspace's Promotion with setViewProperty and then call setVisibility,
 * which rejects blocked or expired promotions, appends a PendingShowOperation to mArrVisible and
 * hands off to setVisible unless another overlay is already showing ahead of it. setVisible builds
 * or reuses the overlay through makeView, animates it, records the impression and schedules an
 * auto-hide. The head of mArrVisible is the overlay on screen or next to appear, and hiding the
 * head removes its view and starts the next queued entry through hideViewAndNextPatch. The queue
 * and view cache live on the single shared instance and are accessed under its monitor; the
 * property map is read and written without that lock.
 */
package com.pridalio.android.analytics.promotion.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.WebUtil;
import com.pridalio.android.analytics.exception.CampaignException;
import com.pridalio.android.analytics.promotion.PromotionManager;
import com.pridalio.android.analytics.promotion.model.Promotion;
import com.pridalio.android.analytics.promotion.model.PromotionViewProperty;
import com.pridalio.android.analytics.promotion.model.enums.PromotionViewAnimationType;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * 캠페인을 생성시키고 Visibility를 제어하는 클래스이다.
 *
 */
public class PromotionUICache {

    /**
     * 로그 태그
     */
    static final String TAG = "PromotionUICache";

    /**
     * 뷰 태그 값: 보이는 중
     */
    private static final int VIEW_IS_SHOWING = 0;

    /**
     * 뷰 태그 값: 숨겨진 상태
     */
    private static final int VIEW_IS_HIDING = 1;

    /**
     * 에니메이션 진행시간 : 250 msec
     */
    private static final int ANIMATION_DURATION = 250;

    /**
     * 페이드 에니메이션 진행시간 : 500 msec
     */
    private static final int FADE_ANIMATION_DURATION = 500;

    /**
     * 인스턴스
     */
    static PromotionUICache sInstance = new PromotionUICache();

    /**
     * 캠페인 리스너
     */
    GameAnalytics.CampaignListener mOnCampaignListener;

    /**
     * 프로모션 추가시 생성된 뷰를 캐시하고 있는 {@link HashMap}
     */
    HashMap<String, ViewGroup> mViewCacheMap = new HashMap<String, ViewGroup>();

    /**
     * 애드스페이스별 프로모션 캐시용 {@link HashMap}
     */
    HashMap<String, Promotion> mViewPropertyCacheMap = new HashMap<String, Promotion>();

    /**
     * 보여주기로 예약된 {@link PendingShowOperation} 목록.
     */
    List<PendingShowOperation> mArrVisible = new LinkedList<PendingShowOperation>();

    /**
     * 자동으로 안보여주기 위한 핸들러.
     */
    Handler mAutoHideHandler = new Handler(Looper.getMainLooper());

    /**
     * {@link PromotionUICache} 생성자.
     */
    private PromotionUICache() {
    }

    /**
     * 프로모션을 클릭했을 때의 후속 처리.
     * @param p 선택된 프로모션.
     * @param v 선택된 View
     */
    private void clickPromotion(Promotion p, View v) {
        // A null promotion is ignored, so no click is traced and nothing is opened.
        if (p == null) {
            return;
        }

        // 클릭하면 click 트래킹 호출
        Analytics.traceCampaignClick(String.valueOf(p.getCampaignId()));

        // Deep-link promotions are handed to the campaign listener to route inside the app; every
        // other landing type opens the URL in a browser. A null URL skips both branches, but the
        // click has already been traced above.
        String landingUrl = p.getLandingUrl();
        if (p.getLandingType() == Promotion.LandingType.DeepLink) {
            if (mOnCampaignListener != null && landingUrl != null) {
                mOnCampaignListener.onCampaignClick(landingUrl);
            }
        } else {
            // 기본은 브라우저로 열기
            if (landingUrl != null) {
                // The clicked view's context is cast to Activity, so the view must have been
                // created with an Activity context, as the image views built in makeView are.
                WebUtil.openUrl((Activity) v.getContext(), landingUrl);
            }
        }
    }

    /**
     *  화면 방향에 알맞은 background url을 return한다.
     */
    private String getBackgroundImageUrl(Promotion promotion, int orientation) {
        String portraitImgUrl = promotion.getPortraitImgUrl();
        String landscapeImgUrl = promotion.getLandscapeImgUrl();
        String backgroundImageUrl = null;

        // The early return only catches both URLs null or both empty. Mixed cases, such as a null
        // portrait URL with an empty landscape URL, fall through to the switch and can still
        // produce null or an empty string.
        if ((portraitImgUrl == null && landscapeImgUrl == null)
                        || (portraitImgUrl != null && portraitImgUrl.length() == 0 && landscapeImgUrl != null
                                && landscapeImgUrl.length() == 0)) {
            Log.e(TAG, "[ERROR] Promotion 's both background image url is null ...");
            return backgroundImageUrl;
        } else {
            // Orientation 0 prefers the portrait URL and 1 the landscape URL, each falling back to
            // the other when its own is null or empty; any other value leaves the result null.
            // Example: orientation 1 with landscape "" and portrait "p.png" returns "p.png".
            switch (orientation) {
                case 0:
                    backgroundImageUrl = (promotion.getPortraitImgUrl() != null && promotion.getPortraitImgUrl()
                                    .length() > 0) ? promotion.getPortraitImgUrl() : promotion.getLandscapeImgUrl();
                    break;
                case 1:
                    backgroundImageUrl = (promotion.getLandscapeImgUrl() != null && promotion.getLandscapeImgUrl()
                                    .length() > 0) ? promotion.getLandscapeImgUrl() : promotion.getPortraitImgUrl();
                    break;
            }
        }
        return backgroundImageUrl;
    }

    /**
     * PromotionUICache의 싱글톤 객체를 얻기위한 함수.
     * @return 싱글톤 객체
     */
    public static PromotionUICache getInstance() {
        // The instance is created when the class loads, so every caller shares the same view
        // cache, property cache and queue.
        return sInstance;
    }

    /**
     * Shared-preference를 조회할 때 사용되는 key를 생성한다.
     * @param p 프로모션
     * @return Shared-preference key
     */
    private String getPromotionVisibleKey(Promotion p) {
        // The key joins promotion id, data type and campaign user id with underscores; id 42, type
        // "promo" and user "u1" give "42_promo_u1". PromotionUIBuilder stores per key whether that
        // promotion may be shown again for that user.
        String userId = InformationUtil.getCampaignUserId();
        return String.format("%d_%s_%s", p.getPromoId(), p.getDataType(), userId);
    }

    /**
     * Shared-preference를 조회할 때 사용되는 key를 생성한다.
     * 프로모션 타입이 인자로 넘어올 경우 사용.
     * @param p 프로모션
     * @param promotionType 프로모션 타입
     * @return Shared-preference key
     */
    private String getPromotionVisibleKey(Promotion p, String promotionType) {
        // Same layout as the one-argument key but with the caller's type in the middle, which lets
        // setVisible mark a promotion id under "promo" even when the promotion's own data type
        // differs.
        String userId = InformationUtil.getCampaignUserId();
        return String.format("%d_%s_%s", p.getPromoId(), promotionType, userId);
    }

    /**
     * Display.getSize needs API 13 or later, so makeView calls this only after checking
     * Build.VERSION.SDK_INT.
     */
    @TargetApi(13)
    private static Point getSizeOfScreenHigherThanHoneyComb(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * For API levels below 13, width and height in pixels come from DisplayMetrics instead.
     */
    private static Point getSizeOfScreenLowerThanHoneyComb(Activity activity) {
        Point size = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        size.x = displayMetrics.widthPixels;
        size.y = displayMetrics.heightPixels;
        return size;
    }

    /**
     * Runs once a hide is complete, either at once or from an animation's end callback; the
     * removed container stays in mViewCacheMap.
     */
    private void hideViewAndNextPatch(final ViewManager parent, final ViewGroup existView) {
        // The hiding tag lets executePendingOperation recognise a cached container that may be
        // shown again.
        existView.setTag(VIEW_IS_HIDING);
        parent.removeView(existView);

        // setVisibility has already dequeued the hidden adspace, so the head is now the next one
        // waiting. It is shown with bForceAdd true because it is already queued and must not be
        // appended a second time.
        if (mArrVisible.size() > 0) {
            PendingShowOperation op = getTopPendingShowOperation();
            setVisibility(op.getAdspaceName(), true, op.getAnimation(), op.getParent(), op.getLifeTime(), true);
        }
    }

    /**
     * 닫기 버튼 생성.
     * @param activity 액티비티
     * @param maxLength 최대 사이즈
     * @param bmpArrClose 버튼 이미지
     * @param adspaceName 광고 이름
     * @param animationType 애니메이션 종류
     * @return 생성된 닫기 버튼
     */
    private ImageButton makeCloseButton(Activity activity, final int maxLength, Bitmap bmpArrClose,
                    final String adspaceName,
                    final int animationType) {
        ImageButton closeButton = new ImageButton(activity);

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // All sizes follow maxLength, the shorter display side: with 1080 the icon is 97 px, the
        // touch area 194 px and the margin 48 px.
        final int btnSize = (int) ((float) maxLength * 0.09f);
        // 터치 영역은 이미지 크기의 2배
        layoutParam.height = layoutParam.width = (int) (btnSize * 2.0f);
        final int margin = layoutParam.width / 4;
        // 배경 이미지(id 1)의 오른쪽 위 모서리에 맞춘다.
        layoutParam.addRule(RelativeLayout.ALIGN_RIGHT, 1);
        layoutParam.addRule(RelativeLayout.ALIGN_TOP, 1);
        // Negative right and top margins of a quarter of the touch area push the button outward
        // past the background image's top-right corner.
        layoutParam.setMargins(0, -margin, -margin, 0);

        // A transparent background keeps only the scaled icon visible inside the enlarged touch
        // area.
        closeButton.setBackgroundColor(Color.parseColor("#00FF00FF"));

        Bitmap closeImage = Bitmap.createScaledBitmap(bmpArrClose, btnSize, btnSize, true);
        closeButton.setImageBitmap(closeImage);

        closeButton.setLayoutParams(layoutParam);
        // Id 2 marks the close button inside the container; the background image uses 1, the
        // repeat radio 3 and its label 4.
        closeButton.setId(2);

        // The click hides through setVisibility with a null parent, which the hide path does not
        // use; if this adspace is the head the view is animated out, otherwise it is only
        // dequeued.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 닫기 버튼이 눌렸을 때
                setVisibility(adspaceName, false, animationType, null, 0, false);
            }
        });

        return closeButton;
    }

    /**
     * The colour name maps to white or black ignoring case and anything else to red; color must
     * not be null, since equalsIgnoreCase is called on it.
     */
    private TextView makeForegroundRatioText(Activity activity, int maxLength, String sentence, String color) {
        int nSentenceColor = Color.RED;
        if (color.equalsIgnoreCase("white")) {
            nSentenceColor = Color.WHITE;
        } else if (color.equalsIgnoreCase("black")) {
            nSentenceColor = Color.BLACK;
        }

        // The label gets view id 4 and a 13 sp font and is placed beside the radio button by
        // makeRadioTextView.
        return makeRadioTextView(activity, maxLength, 4, 13, sentence, nSentenceColor);
    }

    /**
     * Builds the repeat opt-out toggle at the background image's bottom-left corner; each click
     * flips the stored visibility for this promotion's key.
     */
    private ImageView makeRadioButton(Activity activity, int maxLength, String adspaceName, int repeatOption,
                    Promotion promotion) {

        final PromotionUIBuilder promotionUIBuilder = PromotionUIBuilder.getInstance();
        final ImageView radioButton = new ImageView(activity);
        RelativeLayout.LayoutParams radioLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // With maxLength 1080 the icon is 54 px, the square view 81 px and the padding 13 px per
        // side, so the icon sits centered in a slightly larger touch area.
        final int radioButtonHeight = (int) ((float) maxLength * 0.05f);
        final int btnPadding = (((int) ((float) radioButtonHeight * 1.5f) - radioButtonHeight) / 2);

        radioLayout.width = ((int) ((float) radioButtonHeight * 1.5f));
        radioLayout.height = radioLayout.width;

        // 배경 이미지(id 1)의 왼쪽 아래에 맞춘다.
        radioLayout.addRule(RelativeLayout.ALIGN_LEFT, 1);
        radioLayout.addRule(RelativeLayout.ALIGN_BOTTOM, 1);

        radioButton.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
        radioButton.setBackgroundColor(Color.parseColor("#00FF00FF"));

        // The starting image is the unchecked one when PromotionUIBuilder reports the adspace name
        // visible, and the checked one otherwise.
        if (promotionUIBuilder.isPromotionVisible(adspaceName)) {
            radioButton.setImageBitmap(promotionUIBuilder.getUncheckedImageBitmap());
        } else {
            radioButton.setImageBitmap(promotionUIBuilder.getCheckedImageBitmap());
        }

        radioButton.setLayoutParams(radioLayout);
        radioButton.setId(3);

        radioButton.setOnClickListener(new View.OnClickListener() {
            // The counter belongs to this listener, so toggling starts over whenever makeView
            // builds a new container.
            private int clickCount = 0;

            @Override
            public void onClick(View v) {
                clickCount++;
                // An even count restores PROMOTION_VISIBLE; an odd count stores
                // PROMOTION_INVISIBLE_24HR when repeatOption is 1 and PROMOTION_INVISIBLE_FOREVER
                // for any other value. Example: three clicks with repeatOption 2 leave the button
                // checked and the key set to forever.
                if (clickCount % 2 == 0) {
                    radioButton.setImageBitmap(promotionUIBuilder.getUncheckedImageBitmap());
                    promotionUIBuilder.setPromotionVisibility(getPromotionVisibleKey(promotion),
                                    PromotionUIBuilder.PROMOTION_VISIBLE);
                } else {
                    radioButton.setImageBitmap(promotionUIBuilder.getCheckedImageBitmap());
                    if (repeatOption == 1) {
                        promotionUIBuilder.setPromotionVisibility(getPromotionVisibleKey(promotion),
                                        PromotionUIBuilder.PROMOTION_INVISIBLE_24HR);
                    } else {
                        promotionUIBuilder.setPromotionVisibility(getPromotionVisibleKey(promotion),
                                        PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
                    }
                }
            }
        });

        return radioButton;
    }

    /**
     * Builds a bold label to the right of the view with id 3, reusing the radio button's size math
     * so the label's padding matches the button's touch area.
     */
    private TextView makeRadioTextView(Activity activity, int maxLength, int viewId, int fontSize,
                    String sentence, int textColor) {
        TextView radioTextView = new TextView(activity);
        RelativeLayout.LayoutParams radioTextLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        final int radioButtonHeight = (int) ((float) maxLength * 0.05f);
        final int btnPadding = (((int) ((float) radioButtonHeight * 1.5f) - radioButtonHeight) / 2);

        // 라디오 버튼(id 3)의 오른쪽에 배치한다.
        radioTextLayout.addRule(RelativeLayout.RIGHT_OF, 3);
        radioTextLayout.addRule(RelativeLayout.ALIGN_BASELINE, 3);
        radioTextLayout.addRule(RelativeLayout.ALIGN_BOTTOM, 3);

        // Top, right and bottom padding equal the radio button's padding, while the left padding
        // is 0 so the text sits directly next to the icon.
        radioTextView.setPadding(0, btnPadding, btnPadding, btnPadding);
        radioTextView.setLayoutParams(radioTextLayout);

        radioTextView.setId(viewId);
        radioTextView.setText(sentence);
        radioTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        radioTextView.setTextColor(textColor);
        radioTextView.setTypeface(null, Typeface.BOLD);

        return radioTextView;
    }

    /**
     * 이미지를 배치하고 리스너를 붙인다.
     * @param activity
     *            인자
     * @param promotion
     * 프로모션
     * @param adspaceName
     * 애드스페이스
     *
     * @param animationType
     * 애니메이션 종류
     * @return 묶음 프로모션 만일 광고를 보여주지 못할경우 null;
     */
    private ViewGroup makeView(final Activity activity, final Promotion promotion, final String adspaceName,
                    final int animationType) {
        // A null activity throws Error, so a null return only ever means a missing or undecodable
        // image.
        if (activity == null) {
            throw new Error("cannot find activity!");
        }
        // Impression type "popup", in any case, gets a centered image with a close button and
        // optional repeat controls; every other type is laid out as a banner.
        final boolean bPopup = promotion.getImpressionType().equalsIgnoreCase("popup");
        final ImageView imageView = new ImageView(activity);
        PromotionViewProperty property = promotion.getPromotionViewProperty();

        RelativeLayout container;
        RelativeLayout.LayoutParams containerParam;
        // A cached container is reused as it is, with no image reload and no second
        // onCampaignLoadSuccess; it is only re-attached to the given activity below.
        if (isExistView(adspaceName)) {
            container = (RelativeLayout) getView(adspaceName);
            containerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            PromotionUIBuilder promotionUIBuilder = PromotionUIBuilder.getInstance();

            Bitmap bmpArrClose = null;

            /************************************************
             * invalid check******************************* 1. background, close image find & check
             ***********************************************/
            if (bPopup) {
                // A popup cannot be built without its close image, so nothing is built or cached
                // when that resource is missing.
                byte[] closeImage = promotionUIBuilder.getResource(promotion.getCloseImgUrl());
                if (closeImage != null) {
                    bmpArrClose = BitmapFactory.decodeByteArray(closeImage, 0, closeImage.length);
                } else {
                    Tracer.debug(TAG, "close image is null...");
                    return null;
                }
            }

            // The orientation selects both the background URL to load and the horizontal ratio
            // applied to it.
            int orientation = Settings.getInstance().getDeviceOrientation(activity);
            byte[] arrBackgroundImage = promotionUIBuilder.getResource(getBackgroundImageUrl(promotion, orientation));

            // A missing background resource aborts the build before any view is created or cached.
            if (arrBackgroundImage == null) {
                Tracer.debug(TAG, adspaceName + " background image is null...");
                return null;
            }

            /************************************************
             * invalid check******************************* 1. invalid backgrounImage check
             ***********************************************/
            Bitmap backgroundImage = BitmapFactory.decodeByteArray(arrBackgroundImage, 0, arrBackgroundImage.length);

            // decodeByteArray returns null for bytes that do not form a decodable image.
            if (backgroundImage == null) {
                Tracer.debug(TAG, adspaceName + " invalid backgroundImage" + arrBackgroundImage.length);
                return null;
            }

            /************************************************
             * scale background image
             ***********************************************/
            Point size;
            if (Build.VERSION.SDK_INT >= 13) {
                size = getSizeOfScreenHigherThanHoneyComb(activity);
            } else {
                size = getSizeOfScreenLowerThanHoneyComb(activity);
            }

            int displayWidth = size.x;
            int displayHeight = size.y;

            // The height-to-width ratio is kept so the scaled image keeps the source's
            // proportions.
            float imgRatio = ((float) backgroundImage.getHeight() / (float) backgroundImage.getWidth());

            // The ratio stays 0 for orientations other than 0 and 1, which yields a zero-sized
            // image.
            float horizontalRatio = 0.0f;
            if (orientation == 0) {
                horizontalRatio = property.getPortImgHorizontalRatio();
            } else if (orientation == 1) {
                horizontalRatio = property.getLandImgHorizontalRatio();
            }

            // Example: a 1080x1920 portrait display, ratio 0.8 and a 600x400 image give width 864,
            // imgRatio 0.667 and height 576.
            int scaledWidth = (int) ((float) displayWidth * horizontalRatio);
            int scaledHeight = (int) ((float) ((float) scaledWidth * imgRatio));

            // A height larger than the screen is clamped while keeping the aspect ratio: imgRatio
            // 2.5 at width 864 gives 2160 > 1920, so the height becomes 1920 and the width 768.
            if (scaledHeight > displayHeight) {
                scaledHeight = displayHeight;
                scaledWidth = (int) ((float) scaledHeight / imgRatio);
            }

            // margin as a fraction of the display height
            float _96_ipoint_y_basis_margin = property.getMargin() * (float) displayHeight;
            // The margin is a fraction of the display height cut down to whole pixels; 0.05 on a
            // 1920 px screen gives 96.
            int _48_halfOf_96 = (int) _96_ipoint_y_basis_margin;

            /************************************************
             * 광고판(ImageView) 뷰 생성
             ***********************************************/
            // background image와 close image를 RelativeLayout안에 놓는다.
            container = new RelativeLayout(activity);
            containerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            RelativeLayout.LayoutParams imageViewParam = new RelativeLayout
                            .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            imageViewParam.width = scaledWidth;
            imageViewParam.height = scaledHeight;
            // Banners are centered horizontally and pinned to the bottom when the margin type is
            // "bottom" in any case, and to the top otherwise.
            if (!bPopup) { // banner일 경우에 대해서..
                if (property.getMarginType().equalsIgnoreCase("bottom")) {
                    imageViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    imageViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    imageViewParam.bottomMargin = _48_halfOf_96;
                } else {
                    imageViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    imageViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    imageViewParam.bottomMargin = _48_halfOf_96;
                }

            } else {
                imageViewParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }

            imageView.setLayoutParams(imageViewParam);
            imageView.setImageBitmap(backgroundImage);
            // FIT_XY stretches the bitmap to exactly the computed size, which already follows the
            // image's aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Id 1 is the anchor that the close button and radio layout rules refer to.
            imageView.setId(1);

            container.addView(imageView);

            /************************************************
             * 버튼 붙이고
             ***********************************************/
            if (bPopup) {
                // displayHeight becomes the shorter side, so the controls have the same size in
                // both orientations.
                if (displayWidth < displayHeight) {
                    displayHeight = displayWidth;
                }
                container.addView(makeCloseButton(activity, displayHeight, bmpArrClose, adspaceName, animationType));

                // repeat option setting - promotion view인 경우에만 적용
                if (promotion.isPromotion()) {
                    if (promotion.getIsRepeatImpression().equalsIgnoreCase("y")) {
                        // The repeat option text must parse as an integer, or parseInt throws
                        // NumberFormatException; the value 1 selects the 24-hour opt-out in the
                        // radio button.
                        int nRepeatOption = Integer.parseInt(promotion.getRepeatOptionText());
                        String strSentenceText = promotion.getRepeatOptionSentence();
                        String strSentenceColor = promotion.getRepeatOptionColor();

                        container.addView(makeRadioButton(activity, displayHeight, adspaceName, nRepeatOption,
                                        promotion));
                        container.addView(makeForegroundRatioText(activity, displayHeight, strSentenceText,
                                        strSentenceColor));
                    }
                    // Clicks are wired only when a landing URL is present; the null listener
                    // removes any earlier one from this view.
                    if (!StringUtil.isEmpty(promotion.getLandingUrl())) {
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickPromotion(promotion, v);
                            }
                        });
                    } else {
                        imageView.setOnClickListener(null);
                    }
                } else {
                    imageView.setOnClickListener(null);
                }
            } else {
                // Banners follow the same rule in one condition: a promotion with a non-empty
                // landing URL.
                if (promotion.isPromotion() && !StringUtil.isEmpty(promotion.getLandingUrl())) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickPromotion(promotion, v);
                        }
                    });
                } else {
                    imageView.setOnClickListener(null);
                }
            }
            // The string tag marks a freshly built container until setVisible replaces it with an
            // Integer state.
            container.setTag("container");
            // The container is cached before it is attached, so later show and hide requests for
            // this adspace find it.
            addView(adspaceName, container);

            /************************************************
             * campaign listener 에 load success알림.
             ***********************************************/
            if (mOnCampaignListener != null) {
                mOnCampaignListener.onCampaignLoadSuccess(adspaceName); // adspace name
            }
        }

        // A view that already has a parent cannot be added again, so it is detached first; this
        // also lets a cached container move to a new activity.
        if (container.getParent() != null) {
            ((ViewGroup) (container.getParent())).removeView(container);
        }

        container.invalidate();
        // The container fills the window as an extra content view on top of the activity's
        // existing layout.
        activity.addContentView(container, containerParam);

        return container;
    }

    /**
     * 현재 활성화 되어 있는 액티비티 변경시 호출.<br> 이 때 창 재구성 - 예를 들면 방향전환 시 콜백을 받은 후 호출하면 된다.
     *
     * @param newParent
     *            새롭게 변한 액티비티
     */
    private void updateAllParent(Activity newParent) {
        // Every queued operation is rebound to the new activity, so later shows from the queue
        // attach to it rather than to an old one.
        synchronized (this) {
            for (PendingShowOperation op : mArrVisible) {
                op.setParent(newParent);
            }
        }
    }

    /**
     * Visible List에 새로운 pending show operation을 추가한다.
     *
     * @param pendingShowOperation
     *            추가할 operation
     */
    public void addPendingShowOperation(PendingShowOperation pendingShowOperation) {
        synchronized (this) {
            // New operations go to the tail; index 0 is shown first.
            mArrVisible.add(pendingShowOperation);
        }
    }

    /**
     * View 등록.
     * @param adspaceName 광고 이름
     * @param view 뷰
     */
    public void addView(String adspaceName, ViewGroup view) {
        synchronized (this) {
            // Replaces any earlier container for the same adspace without detaching that container
            // from its parent.
            mViewCacheMap.put(adspaceName, view);
        }
    }

    /**
     * Visible 리스트에는 있지만 프로퍼티가 없을때 관련 객체를 제거한다.
     */
    public void cleanUpPendingShowOperation() {
        synchronized (this) {
            for (Iterator<PendingShowOperation> iter = mArrVisible.iterator(); iter.hasNext();) {
                PendingShowOperation op = iter.next();
                // Operations for adspaces with no registered promotion are dropped, and removing
                // through the iterator avoids the ConcurrentModificationException that removing
                // from the list during the loop would raise.
                if (!mViewPropertyCacheMap.containsKey(op.getAdspaceName())) {
                    iter.remove(); // 라고 놓고 해야 에러가 나지 않는다.
                    Tracer.debug(TAG, "[Warning] cleanup pending show operation ... " + op.getAdspaceName());
                }
            }
        }
    }

    /**
     * {@link HashMap}에서 모든 View를 삭제한다.
     */
    public void clearViewCache() {
        synchronized (this) {
            // The map only forgets the views; containers already attached stay in their parents,
            // and the next show builds new ones.
            mViewCacheMap.clear();
        }
    }

    /**
     * {@link HashMap}에서 view를 삭제한다.
     * @param view 삭제할 view의 광고 이름
     */
    public void deleteView(String view) {
        synchronized (this) {
            // Only the cache entry is removed; an attached container stays where it is.
            mViewCacheMap.remove(view);
        }
    }

    /**
     * 현재 보이지 않고 있고 보여주기로 한 상태라면 진행한다. getVisibility에는
     * 바로 보여주지 않고 예약한 것을 포함한다.
     *
     * @param adspaceName
     * 애드스페이스
     */
    public void executePendingOperation(String adspaceName) {
        synchronized (this) {
            // 예약을 한 상태에서만 진입한다.
            if (getVisibility(adspaceName)) {
                // Only the head is acted on, so an adspace queued behind another waits until
                // hideViewAndNextPatch reaches it.
                PendingShowOperation pendingShowOperation = getTopPendingShowOperation();

                if (pendingShowOperation != null && pendingShowOperation.getAdspaceName().equals(adspaceName)) {
                    // 여기에 있는 top이 나를 가리키고 있을 때
                    ViewGroup viewGroup = mViewCacheMap.get(adspaceName);

                    // When no view is cached yet, the view is built and shown without queuing
                    // again (bForceAdd true). A cached view tagged as hiding is re-shown the same
                    // way, since its operation is already at the head of the queue.
                    if (viewGroup == null) {
                        // 아직 뷰가 생성되지 않았으면 바로 띄운다.
                        Tracer.debug(TAG, "execute top pendingShowOperation " + pendingShowOperation.getAdspaceName());
                        // The operation found here is the head itself, so showing it with
                        // bForceAdd true leaves the queue unchanged.
                        PendingShowOperation pendingShowOperation2 = getPendingShowOperation(adspaceName);
                        setVisibility(adspaceName, true, pendingShowOperation2.getAnimation(),
                                pendingShowOperation2.getParent(), pendingShowOperation2.getLifeTime(), true);
                    } else if (((Integer) viewGroup.getTag()).intValue() == VIEW_IS_HIDING) {
                        // 뷰는 있지만 숨겨진 상태인 경우 다시 보여준다.
                        PendingShowOperation pendingShowOperation2 = getPendingShowOperation(adspaceName);
                        setVisibility(adspaceName, true, pendingShowOperation2.getAnimation(),
                                pendingShowOperation2.getParent(), pendingShowOperation2.getLifeTime(), true);
                    }
                }
            }
        }
    }

    /**
     * 캠페인 pending show operation을 이름으로 가져온다.
     * @param name 광고 이름
     * @return 매칭되는 광고 이름을 가지고 있는 PendingShowOperation
     */
    public PendingShowOperation getPendingShowOperation(String name) {
        // A linear scan returns the first operation with the given name; a null name throws
        // NullPointerException from equals.
        synchronized (this) {
            PendingShowOperation op = null;

            for (Iterator<PendingShowOperation> iterator = mArrVisible.iterator(); iterator.hasNext();) {
                op = iterator.next();
                if (name.equals(op.getAdspaceName())) {
                    return op;
                }
            }
            op = null;
            return op;
        }
    }

    /**
     * 가장 위에 있는 값 즉 화면에 보여지거나 예약된 값 을 얻는다.
     *
     * @return 최상위값
     */
    public PendingShowOperation getTopPendingShowOperation() {
        synchronized (this) {
            PendingShowOperation result = null;
            if (mArrVisible.size() > 0) {
                // Index 0 is the overlay on screen or the next one to appear; an empty queue
                // returns null.
                result = mArrVisible.get(0);
            }
            return result;
        }
    }

    /**
     * ViewGroup을 얻는다.
     * @param adspaceName 광고 이름
     * @return ViewGroup
     */
    public ViewGroup getView(String adspaceName) {
        synchronized (this) {
            ViewGroup result = mViewCacheMap.get(adspaceName);
            return result;
        }
    }

    /**
     * The live map itself is returned, so changes made through it alter the cache directly.
     */
    public HashMap<String, Promotion> getViewProperties() {
        return mViewPropertyCacheMap;
    }

    /**
     * ViewProperty를 얻는다.
     * @param adspaceName 광고 이름
     * @return {@link Promotion}
     */
    public Promotion getViewProperty(String adspaceName) {
        return mViewPropertyCacheMap.get(adspaceName);
    }

    /**
     * A non-zero count switches on the missing-property check at the start of setVisibility.
     */
    public int getViewPropertyCount() {
        return mViewPropertyCacheMap.size();
    }

    /**
     * 보여졌는지가 아니라 보여주기로 예약한 상태를 참조한다. 보이고 있는 상태, 보여주기로 예약한 상태, 보이고 있는 상태로 예약 한 상태가 true 그리고 숨기고 있는
     * 상태, 숨기기로 예약하고 있는 상태, 숨기고 있는 상태로 예약하고 있는 상태가 false.
     *
     * @param adspaceName
     * 애드스페이스.
     * @return 보여지거나, 보여지기로 예약된 상태이면
     */
    public boolean getVisibility(String adspaceName) {
        // True only means the adspace is queued; its view may not be on screen yet.
        synchronized (this) {
            boolean result = false;
            PendingShowOperation op = getPendingShowOperation(adspaceName);
            if (op != null) {
                result = true;
            }
            return result;
        }
    }

    /**
     * 해당 이름의 뷰가 이미 생성된 것인지 확인
     * @param adspaceName 광고 이름
     * @return 이미 생성된 것인지 여부
     */
    public boolean isExistView(String adspaceName) {

        synchronized (this) {
            boolean bResult = false;
            // True only means a container is cached; it may already be detached and tagged as
            // hiding.
            ViewGroup elem = mViewCacheMap.get(adspaceName);

            if (elem != null) {
                bResult = true;
            }
            return bResult;
        }
    }

    /**
     * 최상위 pending show operation이 실패했을 때 리스너를 통해 fail로 알린다.
     *
     * @param adspaceName 애드스페이스.
     * @param reason 이유
     * @param message 메시지
     */
    public void notifyPendingOperationFail(String adspaceName, int reason, String message) {
        synchronized (this) {
            PendingShowOperation op = getTopPendingShowOperation();

            // Only the head can be reported as failed; a failure for any other adspace is ignored
            // and its operation stays queued.
            if (op != null && op.getAdspaceName().equals(adspaceName)) {
                removePendingShowOperation(adspaceName);

                if (mOnCampaignListener != null) {
                    mOnCampaignListener.onCampaignLoadFail(adspaceName, new CampaignException(reason, message));
                }
            }
        }
    }

    /**
     * View를 다시 그린다.
     *
     * @param parent
     *            부모
     */
    public void redrawPromotion(Activity parent) {
        // Cached containers belong to the old activity, so clearing them forces makeView to build
        // fresh ones for the new parent.
        clearViewCache();
        updateAllParent(parent);

        // setVisible is called directly, so the head is shown again without the blocked and expiry
        // checks and without re-queuing.
        PendingShowOperation op = getTopPendingShowOperation();
        if (op != null) {
            setVisible(op.getAdspaceName(), true, op.getAnimation(), parent, op.getLifeTime());
        }
    }

    /**
     * visibility 리스트에서 해당 애드스페이스의 operation을 제거한다. 실제 view를 숨기는 작업은 하지 않는다.
     *
     * @param adspaceName
     * 애드스페이스.
     * @return 제거된 위치, 등록되어 있지 않으면 -1
     */
    public int removePendingShowOperation(String adspaceName) {
        // The returned index tells the caller whether the removed operation was the head (0), a
        // later entry, or absent (-1).
        int removedIdx = -1;
        synchronized (this) {
            for (int i = 0, size = mArrVisible.size(); i < size; ++i) {
                PendingShowOperation op = mArrVisible.get(i);
                if (adspaceName.equals(op.getAdspaceName())) {
                    // Only the first match is removed; a later duplicate for the same adspace
                    // stays queued.
                    mArrVisible.remove(i);
                    removedIdx = i;
                    break;
                }
            }
        }

        return removedIdx;
    }

    /**
     * 캠페인 리스너를 변경한다.
     * @param l 새로운 캠페인 리스너
     */
    public void setOnCampaignListener(GameAnalytics.CampaignListener l) {
        // The net effect is that l replaces the current listener; passing null turns all callbacks
        // off.
        if (mOnCampaignListener != l) {
            mOnCampaignListener = null;
        }
        mOnCampaignListener = l;
    }

    /**
     * view property를 추가한다.
     * @param adspaceName 광고 이름
     * @param promotion 프로모션
     */
    public void setViewProperty(String adspaceName, Promotion promotion) {
        // An existing promotion for the adspace is overwritten, and the write is not guarded by
        // the instance lock.
        mViewPropertyCacheMap.put(adspaceName, promotion);
    }

    /**
     * 진짜로 curVisible 실행하고 cur visible배열을 push한다.
     *
     * @param adspaceName 애드스페이스.
     * @param visibility 보여야하는지 여부.
     * @param animationType 애니메이션 종류
     * @param parent 부모 액티비티
     * @param lifeTime 배너 올라가 있는 시간
     * @param bForceAdd 예약리스트에 등록하지 않고 초기에 넣었던 리스트를 순서대로 보여줄 것인지에 관한 bool값
     * @return 실패시 원인
     */
    @SuppressLint("SimpleDateFormat")
    public int setVisibility(String adspaceName, boolean visibility, int animationType, Activity parent,
                    int lifeTime,
                    boolean bForceAdd) {
        PromotionUIBuilder promotionUIBuilder = PromotionUIBuilder.getInstance();
        synchronized (this) {
            // The mismatch check runs only once some property is registered; with an empty map the
            // request continues and setVisible deals with the missing promotion.
            if (getViewPropertyCount() > 0) {
                if (getViewProperty(adspaceName) == null) {
                    Tracer.debug(TAG, "[Warning] campaign data miss match.. " + adspaceName);
                    return 28677;
                }
            }

            Promotion promotion = mViewPropertyCacheMap.get(adspaceName);

            // 보이지 않도록 설정된 프로모션은 보여주지 않는다.
            if (visibility == true
                            && (promotion != null && !promotionUIBuilder
                            .isPromotionVisible(getPromotionVisibleKey(promotion)))) {
                if (promotion.isPromotion()) {
                    if (promotion.getIsRepeatImpression().equalsIgnoreCase("n")) {
                        Tracer.debug(TAG, adspaceName + " promoid " + promotion.getPromoId()
                                        + " is non repeatable promotion..");
                    } else {
                        Tracer.debug(TAG, adspaceName + " promoid " + promotion.getPromoId()
                                        + " is repeatable but set to invisible by user..");
                    }
                } else {
                    // reward는 이미 한번 노출된 경우
                    Tracer.debug(TAG, adspaceName + " reward " + promotion.getPromoId() + " already showed..");
                }

                // Blocked ids are only logged before the request is rejected with 28676.
                List<String> blockedCampaignListRepeatForever = promotionUIBuilder.getBlockedPromotionList();
                for (String campaignId : blockedCampaignListRepeatForever) {
                    Tracer.debug(TAG, "blocked promtion => " + campaignId);
                }

                return 28676;
            }

            /**
             * 기한이 만료된 경우 보여주지 않는다.
             */
            if (visibility == true && promotion != null && promotion.getExpire() != null
                            && promotion.getUserType() == 10) {
                // Expiry is checked only for user type 10, with the date read as UTC; a parse
                // failure just prints the stack trace and the promotion is still shown.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date currentDate = Calendar.getInstance().getTime();
                Date expiredDate = null;

                try {
                    expiredDate = format.parse(promotion.getExpire());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An expiry strictly earlier than now rejects the show with 28672.
                if (expiredDate != null && expiredDate.compareTo(currentDate) < 0) {
                    return 28672;
                }
            }

            if (visibility == true) { // display;
                // The head's view is read before this request is queued, so it reflects what was
                // showing before the call.
                PendingShowOperation topOp = getTopPendingShowOperation();
                ViewGroup curVisibleView = null;
                if (topOp != null) {
                    curVisibleView = mViewCacheMap.get(topOp.getAdspaceName());
                }

                // bForceAdd true is used for operations already in the queue, such as the head
                // re-shown by hideViewAndNextPatch or executePendingOperation.
                if (bForceAdd == false) {
                    PendingShowOperation lastOp = null;
                    if (mArrVisible.size() > 0) {
                        int size = mArrVisible.size() - 1;
                        lastOp = mArrVisible.get(size);
                        if (lastOp != null) {
                            // Only the tail is compared, so an adspace queued further ahead can
                            // still be appended again.
                            if (lastOp.getAdspaceName().equals(adspaceName)) {
                                return 28673;
                            }
                        }
                    }

                    // The parent activity is held weakly by the operation.
                    addPendingShowOperation(new PendingShowOperation(parent, animationType, adspaceName, lifeTime));
                }

                // 현재의 view가 떠 있는(0으로 되어 있는) 상태에서 예약이 2개 이상이면 지금 보여주지 않는다.
                if (curVisibleView != null && ((Integer) curVisibleView.getTag()).intValue() == VIEW_IS_SHOWING
                                && bForceAdd == false && mArrVisible.size() >= 2) {
                    // Example: with A showing at the head and B just appended the size is 2, so B
                    // returns 28674 and waits until A is hidden, when hideViewAndNextPatch shows
                    // it.
                    return 28674;
                }
                // Reached when the head is not in the showing state, when the new operation is the
                // only one, or when forced.
                setVisible(adspaceName, true, animationType, parent, lifeTime);

            } else { // hide;
                // A hide never queues anything; it only removes the adspace's operation.
                int ret = removePendingShowOperation(adspaceName);
                if (ret == -1) {
                    // 예약되어 있지 않은 광고
                    return 28673;
                }
                // Only the head's view is on screen, so only index 0 leads to an actual hide; a
                // later entry is just dequeued.
                if (ret == 0) {
                    setVisible(adspaceName, false, animationType, parent, lifeTime);
                }
            }
            return 0;
        }
    }

    /**
     * Performs the actual show or hide of one adspace; the result is 0 even when no view could be
     * built or the view has no parent.
     */
    private int setVisible(String adspaceName, boolean visibilityIsOn, int animationType, Activity parent,
                    int lifeTime) {
        ViewGroup existView = null;
        Promotion promotionViewProperty = getViewProperty(adspaceName);
        final PromotionUIBuilder promotionUIBuilder = PromotionUIBuilder.getInstance();
        PromotionManager promotionManager = PromotionManager.getInstance();
        /***********************************************************************
         * 애드스페이스에 대한 뷰를 만들거나 캐시에서 가져온다.
         **********************************************************************/
        if (visibilityIsOn) {
            // Without a promotion nothing can be shown: on a stable network the operation is
            // dropped with 28677, otherwise it stays queued and 28674 is returned.
            if (promotionViewProperty == null) {
                // 프로퍼티가 없으면 보여줄 수 있는 요소가 없다.
                if (promotionManager.isNetworkStable()) { // 네트워크가 안정적이면 예약을 삭제한다.
                    Tracer.debug(TAG, ">>>>> promotion is empty, but network is stable ... delete top pending...");
                    removePendingShowOperation(adspaceName);
                    return 28677;
                }

                Tracer.debug(TAG, ">>>>> promotion is empty caused by network unstable ..");
                return 28674;
            }

            // A show always goes through makeView, which attaches the new or cached container to
            // parent; when it returns null nothing else happens and 0 is returned.
            existView = (ViewGroup) makeView((Activity) parent, promotionViewProperty, adspaceName, animationType);
        } else {
            // A hide uses only the cache; an uncached adspace has nothing to animate, so no
            // listener call or timer change follows.
            existView = (ViewGroup) getView(adspaceName); // 캐싱된 뷰, 없는 경우 null
        }

        // Every show or hide reaching this point cancels all callbacks on mAutoHideHandler; a show
        // with a positive lifeTime schedules a new one below.
        if (existView != null) {
            // 기존의 자동 숨기기 예약을 모두 취소한다.
            mAutoHideHandler.removeCallbacksAndMessages(null);

            /***********************************************************************
             * 애드스페이스를 가진 뷰에 대해 visible/invisible을 실시함
             **********************************************************************/
            final ViewGroup viewToHide = existView;
            // makeView always attaches the container for a show; for a hide the parent is null if
            // the cached container was already removed.
            final ViewManager parentRef = (ViewManager) existView.getParent();

            if (parentRef == null) { // 부모가 없다.
                return 0;
            } else {
                // Any running animation is cancelled so the new one starts from a clean state.
                viewToHide.clearAnimation();

                // Animation types outside the three cases fall to default, which neither tags nor
                // removes the view.
                switch (PromotionViewAnimationType.valueOf(animationType)) {
                    case ANIMATION_NONE:
                        if (visibilityIsOn) {
                            // Only shows set VIEW_IS_SHOWING; setVisibility reads this tag to
                            // decide whether a new request must wait.
                            viewToHide.setTag(Integer.valueOf(VIEW_IS_SHOWING));
                        } else {
                            // With no animation the view is removed at once and the next queued
                            // adspace starts.
                            hideViewAndNextPatch(parentRef, viewToHide);
                        }
                        break;
                    case ANIMATION_FADE:
                        if (visibilityIsOn) {
                            viewToHide.setTag(Integer.valueOf(VIEW_IS_SHOWING));
                            // Fade-in runs from alpha 0 to 1 over 500 ms, slowing toward the end.
                            Animation fadeAniIn = new AlphaAnimation(0.0f, 1.0f);
                            fadeAniIn.setInterpolator(new DecelerateInterpolator());
                            int ANIMATION_DURATION2 = FADE_ANIMATION_DURATION;
                            fadeAniIn.setDuration(ANIMATION_DURATION2);
                            viewToHide.startAnimation(fadeAniIn);
                        } else {
                            // Removal waits until onAnimationEnd so the fade-out stays visible;
                            // only then does the next queued adspace start.
                            Animation fadeAniOut = new AlphaAnimation(1.0f, 0.0f);
                            fadeAniOut.setInterpolator(new AccelerateInterpolator());
                            fadeAniOut.setDuration(FADE_ANIMATION_DURATION);
                            fadeAniOut.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    hideViewAndNextPatch(parentRef, viewToHide);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });
                            viewToHide.startAnimation(fadeAniOut);
                        }
                        break;
                    case ANIMATION_SLIDE:
                        if (visibilityIsOn) {
                            viewToHide.setTag(Integer.valueOf(VIEW_IS_SHOWING));
                            // Values are absolute pixels: the view starts 1001 px down and slides
                            // to 1 px over 250 ms, with X fixed at 1 px.
                            TranslateAnimation slideAniIn = new TranslateAnimation(1.00f, 1.00f, 1001, 1.00f);
                            slideAniIn.setDuration(ANIMATION_DURATION);
                            viewToHide.startAnimation(slideAniIn);
                        } else {
                            // The slide-out moves the view 800 px down over 250 ms before it is
                            // removed and the next adspace starts.
                            TranslateAnimation slideAniOut = new TranslateAnimation(1.00f, 1.00f, 1.00f, 800);
                            slideAniOut.setDuration(ANIMATION_DURATION);
                            slideAniOut.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    hideViewAndNextPatch(parentRef, viewToHide);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });
                            viewToHide.startAnimation(slideAniOut);
                        }
                        break;
                    default:
                        break;
                }
            }

            if (visibilityIsOn) {
                // Promotions report the show to the server and trace an exposure, and a
                // non-repeatable promotion is blocked for good after its first show.
                if (promotionViewProperty.isPromotion()) {
                    promotionManager.notifyCampaignShowToServer(promotionViewProperty);

                    // 노출 트래킹
                    Analytics.traceCampaignExposure(String.valueOf(promotionViewProperty.getCampaignId()));
                    // 반복 노출하지 않는 프로모션은 다시 보이지 않게 한다.
                    if (promotionViewProperty.getIsRepeatImpression().equalsIgnoreCase("n")) {
                        promotionUIBuilder.setPromotionVisibility(
                                        getPromotionVisibleKey(promotionViewProperty),
                                        PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
                    }
                } else {
                    // reward일 경우에는 한번 노출되면 꺼야한다.
                    promotionUIBuilder.setPromotionVisibility(
                                    getPromotionVisibleKey(promotionViewProperty),
                                    PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
                    // Rewards are blocked under their own data type and also under "promo", so the
                    // same id is blocked under either key.
                    promotionUIBuilder.setPromotionVisibility(
                                    getPromotionVisibleKey(promotionViewProperty, "promo"),
                                    PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
                }
            }

            // listener invoke..
            if (mOnCampaignListener != null) {
                // The listener hears both shows and hides, including hides whose removal still
                // waits for an animation to end.
                mOnCampaignListener.onCampaignVisibilityChanged(adspaceName, visibilityIsOn);
            }

            // lifeTime is a delay in milliseconds for postDelayed; 0 or less means the view stays
            // until hidden some other way.
            if (visibilityIsOn && lifeTime > 0) {
                // 현재 view가 보임으로 셋팅되었을 경우 자동 invisible을 예약한다.
                mAutoHideHandler.removeCallbacksAndMessages(null);
                /***********************************************************************
                 * lifeTime이 지나면 숨긴다.
                 **********************************************************************/
                final String _adspaceName = adspaceName;
                final int _animationType = animationType;
                mAutoHideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The auto-hide goes through setVisibility, which dequeues the adspace
                        // and, if it is still the head, animates it out so the next one starts.
                        setVisibility(_adspaceName, false, _animationType, null, 0, true);
                    }
                }, lifeTime);
            }
        }

        return 0;
    }

    /**
     * A queued show request holding what is needed to show an adspace later: the activity held
     * weakly so it can still be collected, the animation type and the lifetime in milliseconds.
     */
    private static class PendingShowOperation {
        WeakReference<Activity> mParent;
        int mAnimation;
        String mAdspaceName;
        int mLifeTime;

        public PendingShowOperation(Activity parent, int animation, String adspaceName, int lifeTime) {
            mParent = new WeakReference<Activity>(parent);
            mAnimation = animation;
            mAdspaceName = adspaceName;
            mLifeTime = lifeTime;
        }

        public String getAdspaceName() {
            return mAdspaceName;
        }

        public int getAnimation() {
            return mAnimation;
        }

        public int getLifeTime() {
            return mLifeTime;
        }

        public Activity getParent() {
            // Returns null once the activity has been collected; a show from such an operation
            // reaches makeView with a null activity, which throws Error.
            return mParent.get();
        }

        public void setParent(Activity parent) {
            // A new weak reference replaces the old one; updateAllParent uses this to move queued
            // shows to another activity.
            mParent = new WeakReference<Activity>(parent);
        }
    }

}
