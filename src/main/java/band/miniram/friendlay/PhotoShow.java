/*
 * Shows a list of image URLs full screen in a swipeable pager whose pages can be pinch-zoomed. The
 * caller sets the slide menu, photo list, start position and optional main listener before
 * onActivityCreated. With no slide menu the fragment backs out at once; otherwise it turns off
 * menu sliding and clears Constants.isShowPhoto. It then hides the title bar and wires the pager
 * and close button. The pager stays hidden until the first image loads, then appears with a start
 * animation. Zooming a page locks paging, and onDestroy undoes the title-bar, sliding and flag
 * changes.
 */
package band.miniram.friendlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.menu.BandFriendList;
import band.miniram.friendlay.menu.FriendLayMain;
import band.miniram.friendlay.widget.ImageViewTouchViewPager;
import band.miniram.friendlay.widget.TouchImageView;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.mocoplex.adlib.AdlibAdViewContainer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 큰 이미지 보여주기
 */

public class PhotoShow extends BaseFragment implements View.OnClickListener, TouchImageView.OnFinishListener {

    /**
     * Index of the page last selected by the user, updated in onPageSelected; mCurrentPos is only
     * the starting page.
     */
    int mPos;
    private int mCurrentPos;
    private FriendLayMain.MyMainEventListener mMainListener;

    private PagerAdapterClass mAdapterPager;
    private ImageViewTouchViewPager mPager;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    private ArrayList<String> imgPath;
    private String mImgUrl;
    private RelativeLayout mLayout;
    protected AdlibAdViewContainer avc = null;
    private RelativeLayout titleLayout;
    private ProgressBar progressbar;

    private Animation startAnim;
    private Animation endAnim;
    boolean isStartAnim;
    ImageView closeView;
    SlidingMenu slideMenu;


    /**
     * The setters below must run before onActivityCreated. Without a slide menu the fragment backs
     * out, and with one, imgPath is read at once and by the adapter, so it must not be null.
     */
    public void setSlideMenu(SlidingMenu mMenu) {
        slideMenu = mMenu;
    }

    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
    }


    public void setPhotoList(ArrayList<String> list) {
        imgPath = list;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.show_img, null);
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (slideMenu != null) {
            Constants.isShowPhoto = false;
            slideMenu.setSlidingEnabled(false);
            // Images are cached in memory and on disk and decoded as RGB_565, which takes two
            // bytes per pixel instead of four.
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            startAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in2);
            endAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out1);
            endAnim.setAnimationListener(closeOkComplete);
            LogUtils.vv("log1", "imgPath size: " + imgPath.size());
            localResource();
        }
        // A missing slide menu means no setup was done, so the fragment hands back handling to the
        // host activity.
        if (slideMenu == null) {
            getActivity().onBackPressed();
        } else {
            LogUtils.vv("temp", "photo mMainListener : " + mMainListener);
            if (mMainListener != null) {
                mMainListener.onAddShow(true);
            }
        }

    }

    public void localResource() {
        // Views are looked up through the activity, which finds them once this fragment's layout
        // is attached; the title bar stays hidden until onDestroy shows it again.
        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
        titleLayout.setVisibility(View.GONE);


        progressbar = (ProgressBar) getActivity().findViewById(R.id.zoom_in_out_progressBar);

        mPager = (ImageViewTouchViewPager) getActivity().findViewById(R.id.photo_viewpager);
        // Hidden until the first image finishes loading; AnimateFirstDisplayListener reveals it.
        mPager.setVisibility(View.GONE);

        mAdapterPager = new PagerAdapterClass(getActivity());

        // Up to two pages on each side of the current one stay instantiated, so nearby images are
        // loaded ahead of a swipe.
        mPager.setOffscreenPageLimit(2);
        mPager.setPageMargin(10);

        mPager.setAdapter(mAdapterPager);
        mPager.setOnPageChangeListener(new PageChangeListener());
        // 첫화면
        mPager.setCurrentItem(mCurrentPos);


        closeView = (ImageView) getActivity().findViewById(R.id.friend_img_close);
        // The close button appears 300 ms after setup; clicking it reports onAddShow(false) to the
        // main listener and pops the back stack.
        closeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeView.setVisibility(View.VISIBLE);
            }
        }, 300);

        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mMainListener != null) {
                    mMainListener.onAddShow(false);
                }
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });

        mLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_show_photo);

        updateViews();
    }

    @Override
    public void onClick(View v) {

        LogUtils.vv("auth", " touch onClick");
    }

    public class PagerAdapterClass extends PagerAdapter {

        private LayoutInflater mInflater;
        private ImageView userImage;


        public PagerAdapterClass(Context c) {
            super();
            mInflater = LayoutInflater.from(c);

        }

        public void setFSize(int size) {

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be recreated whenever the data set is reported as
            // changed.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return imgPath.size();
        }


        /**
         * Each page gets its own inflated view, which also serves as the key returned to the
         * pager, hence the identity test in isViewFromObject.
         */
        @Override
        public Object instantiateItem(View pager, final int pos) {
            View v = null;
            v = mInflater.inflate(R.layout.photo_image_view, null);


            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.friend_img_layout);


            ProgressBar bar = (ProgressBar) v.findViewById(R.id.friend_img_progressbar);

            TouchImageView userImage = (TouchImageView) v.findViewById(R.id.friend_img_pager);
            userImage.setMaxZoom(4f);

            // Any zoom other than exactly 1.0 locks paging so that drags pan the image, and
            // returning to 1.0 unlocks it; a pinch to 2.0, for example, calls
            // setPagerEnable(false).
            userImage.setOnScaleListener(new PhotoScaleListener() {
                @Override
                public void onCallScale(float s) {
                    LogUtils.vv("log1", "scale: " + s);
                    if (s != 1.0) {
                        setPagerEnable(false);
                    } else {
                        setPagerEnable(true);
                    }
                }
            });

            userImage.setFinish(new TouchImageView.OnFinishListener() {


                @Override
                public void onFinish(int s1,int s2) {
                }
            });


            // An empty path still yields a page, just with no image request, so the page count and
            // positions stay aligned with imgPath.
            if (!TextUtils.isEmpty(imgPath.get(pos))) {
                LogUtils.vv("log1", "index pos: " + pos);
                LogUtils.vv("log1", "index pos: " + imgPath.get(pos));
                // A new listener is made for each request, so its displayedImages list starts
                // empty and each successful load fades in over 300 ms.
                imageLoader.displayImage(imgPath.get(pos), userImage, options, new AnimateFirstDisplayListener());


                mPager.addView(v, 0);
                return v;

            } else {

                mPager.addView(v, 0);
                return v;
            }

        }


        @Override
        public void destroyItem(View pager, int position, Object object) {
            ((ViewPager) pager).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {

            return v == obj;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Returning null here and leaving restoreState empty means the adapter keeps no page state
         * across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {
        }


    }

    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {


        /**
         * Both lists belong to a single listener instance: displayedImages holds the URIs already
         * faded in, and bitmapArry collects the loaded bitmaps.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        final List<Bitmap> bitmapArry = new ArrayList<Bitmap>();

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the progress bar and the hidden pager as they are.
            if (loadedImage != null) {
                bitmapArry.add(loadedImage);
                TouchImageView imageView = (TouchImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 300);
                    displayedImages.add(imageUri);
                }
                progressbar.setVisibility(View.GONE);
                LogUtils.vv("log1", "이미지 로드 완료");

                // 처음 로드된 이미지일 때만 페이저 등장 애니메이션
                if (mPager.getVisibility() == View.GONE) {
                    LogUtils.vv("log1", "mCurrentPos : " + mCurrentPos);
                    LogUtils.vv("log1", "패스: " + imgPath.get(mCurrentPos));
                    LogUtils.vv("log1", "디바 높이: " + Common.getDeviceHeight());

                    mPager.startAnimation(startAnim);
                }
                // Set after the check above, so the start animation plays only on the first
                // completed load; later loads find the pager already visible.
                mPager.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateViews() {
        LogUtils.vv("BITMAP", "ZoomImgActivity");

    }


    @Override
    public void onFinish(int s1, int s2) {
        LogUtils.vv("auth", " onFinish value: " + s1 + ", " + s2);
        // Pops the fragment only when both reported values are 0; any other pair is only logged.
        if (s1 == 0 && s2 == 0) {
            getFragmentManager().popBackStack();
        }
    }

    public void close() {
        getFragmentManager().popBackStack();
    }

    /**
     * Listener for endAnim: isStartAnim is true while the animation runs, and when it ends the
     * fragment pops itself off the back stack.
     */
    private Animation.AnimationListener closeOkComplete = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isStartAnim = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isStartAnim = false;
            getFragmentManager().popBackStack();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public void onDestroy() {
        // Guarded like onActivityCreated, since titleLayout is only looked up when a slide menu
        // was set. Restores the title bar, menu sliding and Constants.isShowPhoto.
        if (slideMenu != null) {
            titleLayout.setVisibility(View.VISIBLE);
            if (Constants.photo_mode.equalsIgnoreCase("friend")) {
                BandFriendList friend = (BandFriendList) getFragmentManager().findFragmentByTag("friend");
                if (friend != null) {
                    slideMenu.setSlidingEnabled(true);
                }
            }
            slideMenu.setSlidingEnabled(true);
            isStartAnim = false;
            Constants.isShowPhoto = true;
        }
        super.onDestroy();
    }

    /**
     * Receives the current zoom factor from TouchImageView; the code here treats 1.0 as unzoomed.
     */
    public interface PhotoScaleListener {
        public void onCallScale(float scale);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Each page change turns the side menu's sliding off again, matching the state set in
            // onActivityCreated.
            if (slideMenu != null) {
                slideMenu.setSlidingEnabled(false);
            }

            int ipos = pos + 1;
            mPos = pos;
            LogUtils.vv("log1", "mPos : " + mPos);

            BandFriendList friendList = (BandFriendList) getFragmentManager().findFragmentByTag("friend");


        }
    }

    /**
     * Enabling paging also turns off the side menu's sliding; disabling paging leaves the menu
     * unchanged.
     */
    public void setPagerEnable(boolean isEnable) {
        if (isEnable) {
            mPager.setPagingEnabled();
            if (slideMenu != null) {
                slideMenu.setSlidingEnabled(false);
            }
        } else {
            mPager.setPagingDisabled();
        }
    }

    /**
     * Optional; when set, it receives onAddShow(true) after setup and onAddShow(false) from the
     * close button.
     */
    public void setMainListener(FriendLayMain.MyMainEventListener listener) {
        mMainListener = listener;
    }

}
