/*
 * Stand-in for the outside ad network SDK (package com.bytedance.sdk.openadsdk); not part of the project's own
 * code. The ads the stand-in "serves": a video is a full-screen dialog that plays for VIDEO_MS and is closed by a
 * tap; an express ad is a plain view of the accepted size. No ad service is contacted.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.function.BiConsumer;

final class StandInAds {

    /** How long a video plays before it counts as watched. */
    static final long VIDEO_MS = 15000;
    static final String REWARD_NAME = "金币";
    static final int REWARD_AMOUNT = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    /** A slot the network can fill: the SDK is initialised and a code id is given. */
    private static String refusal(AdSlot slot) {
        if (!TTAdSdk.isInitialized()) {
            return "sdk not initialized";
        }
        return slot == null || TextUtils.isEmpty(slot.codeId) ? "code id is empty" : null;
    }

    static final class Native implements TTAdNative {
        private final Context context;

        Native(Context context) {
            this.context = context;
        }

        @Override
        public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
            load(slot, listener::onError, () -> {
                Video ad = new Video();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            });
        }

        @Override
        public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
            load(slot, listener::onError, () -> {
                Video ad = new Video();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            });
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            loadExpress(slot, listener);
        }

        @Override
        public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            loadExpress(slot, listener);
        }

        private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
            load(slot, listener::onError, () -> listener.onNativeExpressAdLoad(
                    Collections.<TTNativeExpressAd>singletonList(new Express(context, slot))));
        }

        /** Answers a load on the main thread: the refusal through onError, else the loaded ad. */
        private static void load(final AdSlot slot, final BiConsumer<Integer, String> onError, final Runnable loaded) {
            // The answer always comes on a later turn of the main looper, never inside the load
            // call, and with no request made. The SDK answers only after its request to the ad
            // service returns.
            MAIN.post(() -> {
                String refusal = refusal(slot);
                if (refusal != null) {
                    onError.accept(40006, refusal);
                } else {
                    loaded.run();
                }
            });
        }
    }

    /** A video ad: reward and full-screen videos play the same way. */
    static final class Video implements TTRewardVideoAd, TTFullScreenVideoAd {
        private RewardAdInteractionListener rewardListener;
        private FullScreenVideoAdInteractionListener fullScreenListener;
        private boolean completed;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            rewardListener = listener;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            fullScreenListener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            play(activity);
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            play(activity);
        }

        private void play(Activity activity) {
            final Runnable complete = new Runnable() {
                @Override
                public void run() {
                    completed = true;
                    if (rewardListener != null) {
                        rewardListener.onVideoComplete();
                        // The reward here is always REWARD_AMOUNT of REWARD_NAME, while the SDK
                        // reports the reward configured for the ad slot.
                        rewardListener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, "");
                    }
                    if (fullScreenListener != null) {
                        fullScreenListener.onVideoComplete();
                    }
                }
            };
            TextView screen = label(activity, "AD VIDEO");
            // This stub plays the video in a Dialog over the caller's activity, so that activity
            // is never paused. The SDK opens a full-screen activity of its own.
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(screen);
            // A tap closes the video: before the end it is a skip.
            screen.setOnClickListener(v -> dialog.dismiss());
            dialog.setOnShowListener(d -> {
                if (rewardListener != null) {
                    rewardListener.onAdShow();
                }
                if (fullScreenListener != null) {
                    fullScreenListener.onAdShow();
                }
                MAIN.postDelayed(complete, VIDEO_MS);
            });
            dialog.setOnDismissListener(d -> {
                MAIN.removeCallbacks(complete);
                if (rewardListener != null) {
                    if (!completed) {
                        rewardListener.onSkippedVideo();
                    }
                    rewardListener.onAdClose();
                }
                if (fullScreenListener != null) {
                    if (!completed) {
                        fullScreenListener.onSkippedVideo();
                    }
                    fullScreenListener.onAdClose();
                }
            });
            dialog.show();
        }
    }

    /** A banner or interaction ad: one view of the accepted size. */
    static final class Express implements TTNativeExpressAd {
        private final Context context;
        private final AdSlot slot;
        private ExpressAdInteractionListener listener;
        private TTAdDislike.DislikeInteractionCallback dislike;
        private TextView view;

        Express(Context context, AdSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        @Override
        public void setSlideIntervalTime(int intervalMs) {
            // One creative only: nothing to rotate.
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            dislike = callback;
        }

        @Override
        public void render() {
            final float density = context.getResources().getDisplayMetrics().density;
            view = label(context, "AD");
            view.setLayoutParams(new ViewGroup.LayoutParams((int) (slot.expressWidthDp * density),
                    slot.expressHeightDp > 0 ? (int) (slot.expressHeightDp * density)
                            : ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, 1);
                }
            });
            // A long press opens the "not interested" choice.
            view.setOnLongClickListener(v -> {
                if (dislike != null) {
                    dislike.onShow();
                    dislike.onSelected(0, "不感兴趣", false);
                }
                return true;
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShow(v, 1);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressWidthDp, slot.expressHeightDp);
                }
            });
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            if (view == null || view.getParent() != null) {
                return;
            }
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(view);
            dialog.setOnDismissListener((DialogInterface d) -> {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void destroy() {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            listener = null;
            dislike = null;
        }
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        return view;
    }
}
