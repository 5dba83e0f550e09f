/*
 * Shows one zoomable full-screen image. Its path, optional thumbnail rectangle, entry-animation
 * flag and showFlag come from the arguments that newInstance builds. On the first pre-draw it
 * animates the image from the thumbnail's screen rect into its fitted rect using translation,
 * scale and the four clip properties. It then clears the animationIn argument so a recreated view
 * does not replay the entry. Exit reverses that motion toward the thumbnail when the orientation
 * still matches, and otherwise just fades. Callers should check canAnimateClose before
 * exitWithAnimation, since the exit path uses imageView.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.Fragment;

import com.qnniu.masaru.R;

import me.kareluo.intensify.image.IntensifyImageView;
import me.kareluo.intensify.image.IntensifyImage;

public class ImageViewerFragment extends Fragment {
    /**
     * Null until onCreateView inflates the layout.
     */
    private IntensifyImageView imageView;

    /**
     * Copied from the "showFlag" argument in onCreateView.
     */
    boolean showFlag = false;

    /**
     * Each fallback fades the image and starts the caller's alpha animator: no thumbnail rect, no
     * measurable image rect, or an orientation change since entry.
     */
    private void runExitAnimation(final ObjectAnimator alpha) {
        final AnimationRect animationRect = getArguments().getParcelable("rect");
        if (animationRect == null) {
            imageView.animate().alpha(0);
            alpha.start();
            return;
        }

        Rect displayRect = animationRect.displayRect;
        final Rect rect = ViewRectUtils.getImageRect(imageView);
        if (rect == null) {
            imageView.animate().alpha(0);
            alpha.start();
            return;
        }

        // The thumbnail rect was captured in one orientation; if the device has since rotated,
        // that rect no longer matches the screen, so only a fade is used.
        if (OrientationHelper.isPortrait(getActivity()) != animationRect.useTransition) {
            imageView.animate().alpha(0);
            alpha.start();
        } else {
            float scale;
            // Heights are matched when the image is relatively wider than the thumbnail, and
            // widths otherwise. Example: image 1000x500 against thumbnail 200x200 gives scale
            // 200/500 = 0.4, so the image shrinks to 400x200 and the clip animation trims the
            // extra width.
            if (((float) rect.width() / rect.height()) > ((float) displayRect.width() / displayRect.height())) {
                scale = displayRect.height() / (float) rect.height();
            } else {
                scale = displayRect.width() / (float) rect.width();
            }
            final int translationY = displayRect.top - rect.top;
            int translationX = displayRect.left - rect.left;

            // The pivot is set to the fitted image's offset inside the view, so scaling is
            // anchored to the image rather than the view's centre.
            imageView.setPivotY((imageView.getHeight() - rect.height()) / 2);
            imageView.setPivotX((imageView.getWidth() - rect.width()) / 2);
            imageView
                    .animate()
                    .translationX(translationX)
                    .translationY(translationY)
                    .scaleY(scale)
                    .scaleX(scale)
                    .setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // The fade starts only after the move and scale end, so the image
                            // visibly lands on the thumbnail before disappearing.
                            imageView.animate()
                                    .alpha(0)
                                    .setDuration(200)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });

                        }
                    });

            // The caller's alpha animator runs together with the clip animators, which grow from
            // no clipping to the ratios that crop the image to the thumbnail's visible part.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

            animatorSet.playTogether(alpha);
            animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "clipBottom", 0, AnimationRect.computeBottomRatio(animationRect, rect)));
            animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "clipRight", 0, AnimationRect.computeRightRatio(animationRect, rect)));
            animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "clipTop", 0, AnimationRect.computeTopRatio(animationRect, rect)));
            animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "clipLeft", 0, AnimationRect.computeLeftRatio(animationRect, rect)));
            animatorSet.start();
        }
    }

    /**
     * showFlag is a boxed Boolean, and putBoolean unboxes it, so passing null throws a
     * NullPointerException.
     */
    public static ImageViewerFragment newInstance(String imageUrl, AnimationRect rect, boolean animationIn,Boolean showFlag) {
        ImageViewerFragment imageViewerFragment = new ImageViewerFragment();
        Bundle bd = new Bundle();
        bd.putString("path", imageUrl);
        bd.putParcelable("rect", rect);
        bd.putBoolean("animationIn", animationIn);
        bd.putBoolean("showFlag",showFlag);
        imageViewerFragment.setArguments(bd);
        return imageViewerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery_general_layout, container, false);
        imageView = v.findViewById(R.id.intensify_image);
        // A single tap calls onBackPressed on getActivity(), and does nothing when getActivity() returns null.
        imageView.setOnSingleTapListener(new IntensifyImage.OnSingleTapListener() {
            @Override
            public void onSingleTap(boolean hasMedia) {
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });
        final String path = getArguments().getString("path");
        final boolean animationIn = getArguments().getBoolean("animationIn");
        final AnimationRect animationRect = getArguments().getParcelable("rect");
        showFlag = getArguments().getBoolean("showFlag");
        imageView.setImage(path);
        // Marking animationIn false in the arguments, which stay with the fragment, keeps a
        // recreated view from replaying the entry animation.
        final Runnable endAction = new Runnable() {
            @Override
            public void run() {
                getArguments().putBoolean("animationIn", false);
            }
        };

        // Waiting for pre-draw guarantees the view has its size, which computeFitRect and the
        // pivot calculations need.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Without a thumbnail rect or with animation disabled, the image is shown in place
                // and the flag is still cleared.
                if (animationRect == null || !animationIn) {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    endAction.run();
                    return true;
                }
                Rect startRect = new Rect(animationRect.displayRect);
                // A bounds-only decode reads the image's pixel size without loading its pixels;
                // path must therefore be a local file path.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int width = options.outWidth;
                int height = options.outHeight;
                Rect rect = ViewRectUtils.computeFitRect(imageView, width, height);
                if (rect == null) {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    endAction.run();
                    return true;
                }

                // The scale fits the thumbnail inside the fitted rect. Example: fitted 1000x500,
                // thumbnail 200x200 gives width scale 5. That makes the height 1000, which exceeds
                // 500, so scale becomes 500/200 = 2.5, and the start scale of 1/2.5 = 0.4 shows
                // the image at 400x200.
                float scale = ((float) rect.width()) / startRect.width();
                float fixHeigh = scale * startRect.height();
                if (fixHeigh > rect.height()) {
                    scale = rect.height() / (float) startRect.height();
                }

                int translationY = startRect.top - rect.top;
                int translationX = startRect.left - rect.left;

                imageView.setPivotY((imageView.getHeight() - rect.height()) / 2);
                imageView.setPivotX((imageView.getWidth() - rect.width()) / 2);
                imageView.setScaleX(1 / scale);
                imageView.setScaleY(1 / scale);
                imageView.setTranslationX(translationX);
                imageView.setTranslationY(translationY);
                // The image animates from the thumbnail pose back to its natural layout, and
                // endAction runs when it finishes.
                imageView
                        .animate()
                        .translationY(0)
                        .translationX(0)
                        .scaleY(1)
                        .scaleX(1)
                        .setDuration(300)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .withEndAction(endAction);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

                // The clip ratios go the opposite way to the exit animation: they start cropped to
                // the thumbnail and open to 0.
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "clipBottom", AnimationRect.computeBottomRatio(animationRect, rect), 0));
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "clipRight", AnimationRect.computeRightRatio(animationRect, rect), 0));
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "clipTop", AnimationRect.computeTopRatio(animationRect, rect), 0));
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "clipLeft", AnimationRect.computeLeftRatio(animationRect, rect), 0));

                animatorSet.start();

                // The listener is removed after its first pass, so the entry animation runs only
                // once per view.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        return v;
    }

    // The exit animation needs the image view, which exists once the view is created.
    public boolean canAnimateClose() {
        return imageView != null;
    }

    /**
     * Clearing the activity's pending transition leaves only this fragment's own exit animation
     * visible; getActivity() must be non-null here.
     */
    public void exitWithAnimation(final ObjectAnimator alpha) {
        getActivity().overridePendingTransition(0, 0);
        runExitAnimation(alpha);
    }
}
