/*
 * Runs the launch splash: after privacy consent and a one-time launcher permission request, it
 * loads a splash ad through SplashAdManager and shows it in the layout chosen by the ad JSON's
 * style. SplashAdListener callbacks drive the screen: load picks the layout, progress and clicks
 * call startTimeout, and dismissal opens the introduction or home screen depending on a long
 * stored in preferences. Lifecycle methods keep the visible, finishCalled and adClicked flags that
 * decide whether a posted navigation runs, whether finish acts and whether returning from an ad
 * opens the next screen. Back and home keys are consumed while ads are enabled.
 */
package com.solnevik.senior.ui.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yanzhenjie.permission.AndPermission;
import com.solnevik.core.AnalyticsTracker;
import com.solnevik.core.ReyunTracker;
import com.solnevik.money.render.SNARender;
import com.solnevik.money.widgets.SkipView;
import com.solnevik.nad.AdImageLoader;
import com.solnevik.nad.AdItem;
import com.solnevik.nad.SplashAdListener;
import com.solnevik.nad.SplashAdManager;
import com.solnevik.senior.R;
import com.solnevik.senior.ads.ConfigManager;
import com.solnevik.senior.base.App;
import com.solnevik.senior.base.WeatherSettings;
import com.solnevik.senior.utils.HomePermissionManager;
import com.solnevik.senior.widgt.PrivacyDialog;
import com.solnevik.util.ScreenUtils;

import java.lang.reflect.Field;
import java.util.Random;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity
    implements SplashAdListener {
  public static boolean splashEnabled = true;
  private static final String LOG_TAG = "FuckSplash";
  /**
   * Read once per instance; the privacy dialog callback sets it true along with the stored
   * setting.
   */
  private Boolean agreedPrivacy = WeatherSettings.INSTANCE.getBoolean("agree_privacy", false);
  private ViewStub normalStub, nativeStub;
  private View skipButton;
  private ImageView splashImage;
  private ImageView sloganImage;
  private View sloganVipImage;
  // 原生广告展示控件
  private SNARender nativeAdRender = null;
  View adRootView = null;
  private String adName = "", adKey = "";
  /**
   * Status bar height in px, -1 until getStatusBarHeight succeeds; static, so one measurement
   * serves later instances in the same process.
   */
  public static int cachedStatusBarHeight = -1;
  private View topBar = null;
  private boolean initialized = false;
  private boolean resumed = false;

  /**
   * When false, initAdView creates no ad manager, dismissSplash does nothing, keys are not
   * consumed, finish uses the slide transition and image clicks toggle the bars.
   */
  boolean  adEnabled = true;
  // 是否直接结束，不做过渡动画
  boolean directFinish = false;
  /**
   * Reads the framework's internal status_bar_height resource id by reflection and resolves it to
   * pixels; if any step throws, the trace is printed and -1 is returned, and the next call tries
   * again since nothing was cached.
   */
  private int getStatusBarHeight() {
    if(cachedStatusBarHeight != -1)
      return cachedStatusBarHeight;
    try {
      Class<?> c = Class.forName("com.android.internal.R$dimen");
      Object obj = c.newInstance();
      Field field = c.getField("status_bar_height");
      int x = Integer.parseInt(field.get(obj).toString());
      cachedStatusBarHeight = getResources().getDimensionPixelSize(x);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cachedStatusBarHeight;
  }

  private ViewGroup sdkContainer = null;
  private int lastStyle = -1;

  private void openIntroduce() {
    // Storing 2000080 makes the introduceCacheTime comparison fail on later launches, so their
    // dismissals open home instead of the intro.
    prefs.edit().putLong("introduce_cache", 2000080L).apply();
    Intent intent = new Intent(this, IntroduceActivity.class);
    startActivity(intent);
    finish();
  }

  private void openHome() {
    Intent intent = new Intent(this, HomeActivity.class);
    startActivity(intent);
    finish();
  }

  private void initAdView() {
    // Guarded by initialized, so repeat calls from onRestart and the permission callbacks do
    // nothing until onCreate clears it.
    if (initialized)
      return;
    this.initialized = true;
    this.normalStub = this.findViewById(R.id.stub_splash_normal);
    this.nativeStub = this.findViewById(R.id.stub_splash_native);
    this.topBar = this.findViewById(R.id.topbar);
    this.adRootView = this.findViewById(R.id.a);
    this.downloadBar = this.findViewById(R.id.downloadbar);
    this.findViewById(R.id.clipimageview).setEnabled(adEnabled);
    this.sloganImage = this.findViewById(R.id.slogan_image);
    this.sloganVipImage = this.findViewById(R.id.slogan_image_vip);
    this.dismissView = this.findViewById(R.id.dismiss_view);
    this.fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    // With ads on, the SDK container is pushed below the status bar through its top margin before
    // loading, and both slogans stay hidden until an ad callback shows one.
    if (adEnabled) {
      this.sdkContainer = this.findViewById(R.id.sdk_container);
      this.adManager = new SplashAdManager(this, "NAD_SPLASH", this.sdkContainer, this);
      adManager.setVisible(visible);
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.sdkContainer.getLayoutParams();
      params.topMargin = getStatusBarHeight();
      this.sdkContainer.setLayoutParams(params);
      System.out.println("开始去请求广告了  111");
      this.adManager.load(this);
      this.sloganImage.setVisibility(View.INVISIBLE);
      this.sloganVipImage.setVisibility(View.INVISIBLE);
    }

  }

  private void setAdTimeout() {
    // No-op before initAdView has created the manager; otherwise asks it to time out after 3000
    // ms.
    SplashAdManager adManager = this.adManager;
    if (adManager != null) {
      adManager.startTimeout(3000L);
    }
  }

  /**
   * Called by AdEventListener, DismissRunnable and the skip button; acts only when ads are on and
   * a manager exists, stopping it before finishing.
   */
  final void dismissSplash() {
    if (this.adManager != null && this.adEnabled) {
      this.adManager.stop();
      finish();
    }
  }

  private Animation fadeInAnimation;
  private View dismissView;
  View downloadBar;
  SplashAdManager adManager;

  private void requestLauncherPermission() {
    // The flag is written before the request, so the HomePermissionManager prompt runs only while
    // the stored flag is false; later launches go straight to initAdView.
    if (!prefs.getBoolean("launcher_permission", false)) {
      prefs.edit().putBoolean("launcher_permission", true).apply();
      new HomePermissionManager(SplashActivity.this, () -> {
        initAdView();
      }).request();
    } else {
      initAdView();
    }
  }

  private void showSlogan() {
    if (this.sloganImage != null) {
      this.sloganImage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Slides the top bar and, when present, the download bar out together if the top bar is visible,
   * or back in otherwise; the download bar follows the top bar's state, not its own.
   */
  private void toggleTopBar() {
    if (this.topBar == null)
      return;
    if (this.topBar.getVisibility() == View.VISIBLE) {
      this.topBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top));
      if (this.downloadBar != null)
        this.downloadBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom));

      this.topBar.setVisibility(View.INVISIBLE);
      if (this.downloadBar != null)
        this.downloadBar.setVisibility(View.INVISIBLE);
    } else {
      this.topBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top));
      if (this.downloadBar != null)
       this.downloadBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
      this.topBar.setVisibility(View.VISIBLE);
      if (this.downloadBar != null)
        this.downloadBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * finishCalled makes repeat calls no-ops until onStart clears it. directFinish skips stopping
   * the manager and the transition override; otherwise the manager is stopped and the exit
   * animation depends on adEnabled.
   */
  @Override
  public void finish() {
    resumed = false;
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
      }
    }, 600L);
    if (finishCalled) {
      return;
    }
    finishCalled = true;
    if (directFinish) {
      super.finish();
      return;
    }
    if (adManager != null) {
      adManager.stop();
    }
    if (!adEnabled) {
      super.finish();
      overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    } else {
      super.finish();
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
  }

  public void hideSystemUi() {
    int systemUiFlag;
    // API 19 and later get sticky immersive mode with navigation hidden; older versions fall back
    // to low profile with navigation hidden.
    if (Build.VERSION.SDK_INT >= 19) {
      systemUiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    } else {
      systemUiFlag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }
    getWindow().getDecorView().setSystemUiVisibility(systemUiFlag);
  }

  /**
   * Tracks the click with the name and key parsed in onAdLoaded, and sets adClicked so onRestart
   * moves on when the user returns.
   */
  @Override
  public void onAdClick() {
    ReyunTracker.instance.trackAdClick(adName, adKey);
    AnalyticsTracker.instance.trackBannerAd("Ad.CK", "开屏", adKey);
    adClicked = true;
  }

  /**
   * Needs sloganImage, which initAdView sets before any manager exists. The navigation is posted
   * and runs only if the activity is still visible by then, so a dismissal arriving while paused
   * opens nothing.
   */
  @Override
  public void onAdDismissed() {
    if (this.adEnabled) {
      if (this.adManager != null) {
        this.adManager.stop();
      }
      this.sloganImage.post(() -> {
        if (this.visible) {
          // Example: a first launch reads 0 from preferences, which is below 2000080, so the intro
          // opens.
          if (2000080L > introduceCacheTime) {
            openIntroduce();
          } else {
            openHome();
          }
        }
      });

    }
  }

  private SharedPreferences prefs;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A launcher MAIN intent arriving where this is not the task root finishes at once, before any
    // setup, so the existing task stays in front.
    if (!isTaskRoot()) {
      final Intent intent = getIntent();
      final String action = intent.getAction();
      if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
        finish();
        return;
      }
    }
    // The preferences file and its key share the name introduce_cache; a missing value reads as 0.
    prefs = getSharedPreferences("introduce_cache", 0);
    introduceCacheTime = prefs.getLong("introduce_cache", 0);
    ReyunTracker.instance.initSdk(App.Companion.getContext());
    ConfigManager.getInstance().syncOnlineConfig(App.Companion.getContext());
    this.initialized = false;
    setContentView(R.layout.module_splash_activity);
    clipImageView = findViewById(R.id.clipimageview);
    // initAdView and the ad load wait for the privacy dialog when consent was not stored.
    checkPrivacy(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.d(LOG_TAG, "onDestroy() called");
    if (adManager != null) {
      adManager.destroy();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consumed only while ads are on; other keys and the ads-off case go to the default handling.
    if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && adEnabled) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Clearing visible makes any navigation posted by onAdDismissed skip.
    visible = false;
    if (adManager != null) {
      adManager.onPause();
    }
  }

  /**
   * On return, a missing permission increments the stored dined_permission_count and initAdView is
   * called, which does nothing once initialized; if an ad was clicked before leaving, the next
   * screen opens now by the same introduceCacheTime rule as onAdDismissed.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    Log.d("ktx", "splash  onRestart");
    if (agreedPrivacy) {
      boolean hasPermission  = AndPermission.hasPermissions(this,
              HomePermissionManager.Companion.getRequiredPermissions());
      if (!hasPermission) {
        int permissionCount = WeatherSettings.INSTANCE.getInt("dined_permission_count", 0);
        WeatherSettings.INSTANCE.putInt("dined_permission_count",++permissionCount);
      }
      initAdView();
    }
    if (this.adClicked) {

      if (2000080L > introduceCacheTime) {
        openIntroduce();
      } else {
        openHome();
      }
    }
  }

  /**
   * Loaded in onCreate; compared with 2000080 to pick intro or home.
   */
  private long introduceCacheTime = 0;

  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;
    visible = true;
    if (adManager != null) {
      adManager.onResume();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Lets finish act again after the activity comes back on screen.
    this.finishCalled = false;
  }

  @Override
  protected void onStop() {
    super.onStop();
    resumed = false;
  }

  private void checkPrivacy(Bundle savedInstanceState) {
    // Without stored consent, a PrivacyDialog is shown and its callback records consent before the
    // permission step; with consent, that step runs at once.
    if (agreedPrivacy == false) {
      PrivacyDialog dlg = new PrivacyDialog(this, view -> {
        agreedPrivacy = true;
        WeatherSettings.INSTANCE.putBoolean("agree_privacy", true);
        requestLauncherPermission();
      });
      dlg.show();
    } else {
      requestLauncherPermission();
    }
  }

  @Override
  public void onAdProgress(int percent) {
    setAdTimeout();
  }

  // 是否已收到广告
  boolean adLoaded = false;
  // 广告是否通过界面操作点击
  private boolean adClicked = false;

  /**
   * Inflates the native stub only on the first call, reports a show on the ad and then sets the
   * 3000 ms timeout; the cast needs the stub's layout root to be an SNARender.
   */
  private void showNativeAd(AdItem ad, JSONObject json) {
    if (!this.nativeInflated) {
      this.nativeAdRender = (SNARender) this.nativeStub.inflate();
    }
    this.nativeInflated = true;

    boolean skipable = json.optBoolean("skip", true);
    double delay = json.optDouble("delay", 3) * 1000d;
    double videoDelay = json.optDouble("vdelay", 4) * 1000d;

    ad.reportShow();
    int adType = -1;
    if (json.has("tp"))
      adType = json.optInt("tp");

    if (adType != -1) {
      if (adType == 7) {
        int type = new Random().nextInt(3);
      }
    }
    setAdTimeout();
  }

  /**
   * A ViewStub can be inflated only once, so these flags make later ads reuse the views found on
   * the first pass.
   */
  boolean nativeInflated = false;
  boolean normalInflated = false;
  /**
   * Set by the first finish call and cleared in onStart.
   */
  boolean finishCalled = false;

  private View clipImageView;

  private void showNormalAd(final AdItem ad, JSONObject json) {
    // A null json means no skip button and zero delay; otherwise skip defaults to true and delay
    // to 3 s, e.g. delay 5 gives 5000 ms.
    final boolean skipable = json != null && json.optBoolean("skip", true);
    final long delay = json == null ? 0 : (long) (json.optDouble("delay", 3) * 1000d);

    if (!this.normalInflated) {

      View normalView = this.normalStub.inflate();
      /**
       * 找到contentView的最外层容器，判断状态栏高度是否有效
       */
      View tmpNormalView = normalView.findViewWithTag("normalP");
      int tPadding = tmpNormalView.getPaddingTop();

      // The top padding becomes the status bar height only when the layout already has some, the
      // measured height is positive and the two differ.
      if (tPadding > 0 && tPadding != getStatusBarHeight() && getStatusBarHeight() > 0) {
        tmpNormalView
                .setPadding(normalView.getPaddingLeft(), getStatusBarHeight(), normalView.getPaddingRight(),
                        normalView.getPaddingBottom());
      }
      this.skipButton = normalView.findViewById(R.id.skip);

      float ratio = (float) ScreenUtils.getScreenHeight(SplashActivity.this)
              / ScreenUtils.getScreenWidth(SplashActivity.this);
      // Screens more than 1.8 times as tall as they are wide get a larger bottom margin on the
      // skip button.
      int removeBy = ratio > 1.8 ? 1 : 0;

      if (removeBy > 0) {
        // Example: 1080×2400 gives ratio 2.222; if 90 dp is 270 px, (2.222 + 1 − 1.778) × 270 ≈
        // 390 px.
        int offset = (int) ((ratio + 1 - 1.77777f) * ScreenUtils.dp2px(SplashActivity.this, 90));
        RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) skipButton
            .getLayoutParams();

        flp.bottomMargin = offset;

        skipButton.setLayoutParams(flp);
      }

      this.splashImage = normalView.findViewById(R.id.splash_image);
    }

    normalInflated = true;

    String url = ad.getImageUrl();

    // An empty primary URL falls back to getFallbackUrl; if that is empty too, only the timeout is
    // set and nothing is shown.
    if (TextUtils.isEmpty(ad.getImageUrl()))
      url = ad.getFallbackUrl();

    if (TextUtils.isEmpty(url)) {
      setAdTimeout();
      return;
    } else {
      // Skips the memory cache, loads at immediate priority and keeps only the decoded resource on
      // disk.
      AdImageLoader.INSTANCE.load(url, this)
          .skipMemoryCache(true)
          .priority(Priority.IMMEDIATE)
          .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
          .into(new DrawableImageViewTarget(this.splashImage, false) {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                @Nullable Transition<? super Drawable> transition) {
              // The image is applied only if there is no manager, it is still requesting, or ads
              // are off; otherwise this callback leaves the view unchanged.
              if (adManager == null || adManager.isRequesting() || !adEnabled) {
                if (adManager != null) {
                  adManager.stop();
                }
                super.onResourceReady(resource, transition);
                // Hides clipimageview once the ad image is set.
                findViewById(R.id.clipimageview).setVisibility(View.INVISIBLE);
                showSlogan();
                startAdTimer();
                bindViews();
              }
            }

            private void startAdTimer() {
              if (adManager != null) {
                // Uses the ad's own delay rather than 3000 ms, and exposure is reported against
                // the image view only with ads on.
                adManager.startTimeout(delay);
              }
              if (adEnabled) {
                ad.reportExposure(SplashActivity.this.splashImage);
              }
            }

            private void bindViews() {
              if (skipButton != null) {
                // The countdown runs for the same delay as the timeout; the button shows only when
                // skipable.
                SkipView.startCountdown(skipButton, delay);
                skipButton.setVisibility(skipable ? View.VISIBLE : View.INVISIBLE);
                skipButton.setOnClickListener(__ -> {
                  dismissSplash();
                  // The selected state marks the button so reportSkip(0) is sent once even after
                  // repeat clicks.
                  if (!__.isSelected()) {
                    __.setSelected(true);
                    ad.reportSkip(0);
                  }
                });
              }
              SplashActivity.this.splashImage.setOnClickListener(view -> {
                // With ads on, the click goes to the ad and resets the 3000 ms timeout; with ads
                // off it shows or hides the top and download bars.
                if (adEnabled) {
                  ad.handleClick(view);
                  setAdTimeout();
                } else {
                  toggleTopBar();
                }
              });
            }
          });
    }
  }

  /**
   * Either argument may be null; a null json keeps the previous name and key and selects style -1.
   */
  @Override
  public void onAdLoaded(@Nullable AdItem ad, @Nullable JSONObject json) {
    /**
     * 关于广告的各种信息
     */
    adLoaded = true;
    if (json != null) {
      adName = json.optString("name");

      // The segment after the first ":::" separator is kept; without one the key stays empty.
      String[] keyParts = json.optString("key").split(":::");
      adKey = keyParts.length > 1 ? keyParts[1] : "";
    }

    if (ad != null && ad.getVipFlag() == 1) {
        this.sloganVipImage.setVisibility(View.VISIBLE); //广告下显示的vip图标
    }
    // Style picks the layout: 2 native in immersive mode, 1 image ad, 3 and 4 the SDK container
    // under a status-bar-high spacer, -2 slogan plus dismiss control, -1 dismiss control only; any
    // other value changes nothing.
    int style = json == null ? -1 : json.optInt("style", -1);

    switch (style) {
      case 2: {
        hideSystemUi();
        showNativeAd(ad, json);
        break;
      }
      case 1:
        showNormalAd(ad, json);
        break;
      case 3:
      case 4:
      {
        View topSpace = this.findViewById(R.id.top_space);
        ViewGroup.LayoutParams layoutParams = topSpace.getLayoutParams();
        layoutParams.height = this.getStatusBarHeight();
        topSpace.setLayoutParams(layoutParams);
        topSpace.setVisibility(View.VISIBLE);
        if (this.sdkContainer != null && this.sdkContainer.getVisibility() != View.VISIBLE)
          this.sdkContainer.setVisibility(View.VISIBLE);

        if (this.sloganImage != null) {
          this.sloganImage.setVisibility(View.VISIBLE);
        }
        break;
      }
      case -2: {
          if (this.sloganImage != null) {
            this.sloganImage.setVisibility(View.VISIBLE);
          }
          if (this.dismissView != null) {
            this.dismissView.setVisibility(View.VISIBLE);
            // Reports the skip at most once through the selected flag, then runs the same
            // dismissal path as the SDK callback.
            this.dismissView.setOnClickListener(__ -> {
              if (ad != null) {
                if (!__.isSelected()) {
                  __.setSelected(true);
                  ad.reportSkip(0);
                }
              }
              onAdDismissed();
            });
          }
          break;
        }
      case -1: {
          if (this.dismissView != null) {
            this.dismissView.setVisibility(View.VISIBLE);
            // Same handler as style -2, also tolerating a null ad.
            this.dismissView.setOnClickListener(__ -> {
                if (ad != null) {
                  if (!__.isSelected()) {
                    __.setSelected(true);
                    ad.reportSkip(0);
                  }
                }
                onAdDismissed();
            });
          }
          break;
        }
    }
  }

  @Override
  public void onPreResourceReady(String adName, int adType) {
    // Type 3 reveals the slogan before the ad resource is ready; other types change nothing here.
    if (adType == 3) {
      if (this.sloganImage != null) {
        this.sloganImage.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * True between onResume and onPause; read by onAdDismissed's posted navigation and passed to the
   * manager in initAdView.
   */
  boolean visible = false;

  @Override
  public void onAdShown() {

  }
}
