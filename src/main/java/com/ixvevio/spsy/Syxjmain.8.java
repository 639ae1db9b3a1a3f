package com.ixvevio.spsy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import com.ixvevio.imgselect.utils.ImageSelector;
import com.ixvevio.spsy.tools.DownloadGif;
import com.ixvevio.spsy.tools.MD5;
import com.bumptech.glide.Glide;
import java.io.IOException;
import java.util.Vector;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class Syxjmain extends Activity {

    Typeface c_tmp_face_led;

    RelativeLayout.LayoutParams tmp_cursyParams;

    LinearLayout lay_syxjmain_cstq,lay_syxjmain_datetime,lay_syxjmain_qdtq,lay_syxjmain_time_css
            ,lay_syxjmain_latlng,lay_syxjmain_mbkqdk,lay_syxjmain_mbglrq,lay_syxjmain_hyjl,
            lay_syxjmain_dsr,lay_syxjmain_dsr_dsrq;

    TextView txt_syxjmain_time_hint,txt_syxjmain_time_loc,
            txt_syxjmain_cstq_tqcity,txt_syxjmain_qdtq_loc,
            txt_syxjmain_mbkqdk_hint,txt_syxjmain_mbglrq_hint,
            txt_syxjmain_hyjl_hint,txt_syxjmain_latlng_loc,txt_syxjmain_latlng_hint,
            txt_syxjmain_dsr_hint,txt_syxjmain_dsr_loc;

    TextClock time_syxjmain_time ,time_syxjmain_date ;

    /**
     * This holds the picture URL last chosen in a list. It is read when message 9 is handled.
     */
    private String  c_cur_ptmb_bgpic = "";

    FrameLayout flay_syxjmain_sylist,flay_syxjmain_sytxt;

    private Handler load_handler;


    /**
     * This adapter lists background images from models with sort 2. Tapping a tile reports its URL
     * to the activity handler.
     */
    class SYHBAdapter extends BaseAdapter {

        private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

        private LayoutInflater mInflater;

        private Context mContext;

        private pubapplication mApp;

        public SYHBAdapter(Context context, GridView listView_mn, pubapplication MyDApp) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.mApp = MyDApp;
        }

        public final class ViewHolder {

            public RelativeLayout vh_rbg;
            public ImageView vh_pic,vh_bgpic ;
            public GifImageView vh_dhpic ;
            public TextView vh_name ;
            public FrameLayout vh_ftstb;

        }
        ViewHolder list_holder = null;

        // 添加条目：每添加一次，就将ListViewModel对象保存至Vector中
        public void addSYHBListView(final int arg_list_model_sort, final String arg_list_model_id, final String arg_list_model_hlid, final String arg_list_model_lb, final String arg_list_model_title
                , final String arg_list_model_count, final String arg_list_model_pic, final String arg_list_model_isfs
                , final String arg_list_model_sdate, final String arg_list_model_edate, final String arg_list_model_http) {
            ListViewModel newModel = new ListViewModel();
            newModel.list_model_sort = arg_list_model_sort;
            newModel.list_model_id = arg_list_model_id;
            newModel.list_model_hlid = arg_list_model_hlid;
            newModel.list_model_lb = arg_list_model_lb;
            newModel.list_model_title = arg_list_model_title;
            newModel.list_model_count = arg_list_model_count;
            newModel.list_model_pic = arg_list_model_pic;
            newModel.list_model_isfs = arg_list_model_isfs;
            newModel.list_model_sdate = arg_list_model_sdate;
            newModel.list_model_edate = arg_list_model_edate;
            newModel.list_model_http = arg_list_model_http;
            this.mModels.add(newModel);
        }

        public void clean() {
            mModels.clear();
        }

        /**
         * This removes by index. An index outside 0 to size minus 1 throws.
         */
        public void clear(int i) {
            mModels.remove(i);
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end returns null instead of throwing. getView does not apply
            // this check.
            if (position >= this.getCount()) {
                return null;
            }
            return mModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The holder is kept in an adapter field and reset on each call, so it only describes
            // the row being bound right now.
            list_holder = null;
            final ListViewModel NowTag = mModels.get(position); // 获取当前需要展现数据所指向的对象

            // This adapter binds only models whose sort is 2 and whose ID is non-empty. Other
            // models are not inflated or bound here.
            if (NowTag.list_model_sort == 2) {
                if (NowTag.list_model_id.length() != 0) {// 如果ID为空、则此条不展现

                    if (convertView == null) {

                        list_holder = new ViewHolder();

                        convertView = mInflater.inflate(R.layout.listmainviewpt, null);

                        list_holder.vh_rbg = (RelativeLayout) convertView.findViewById(R.id.rlay_listmainviewpt_pic);
                        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_pic);
                        list_holder.vh_bgpic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_bigpic) ;
                        list_holder.vh_dhpic = (GifImageView) convertView.findViewById(R.id.img_listmainviewpt_gif) ;
                        list_holder.vh_name = (TextView) convertView.findViewById(R.id.txt_listmainviewpt_name) ;
                        list_holder.vh_ftstb = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewpt_tstb);

                        convertView.setTag(list_holder); // 将Holder存储到convertView中
                    } else {
                        list_holder = (ViewHolder) convertView.getTag(); // 重获取Holder
                    }

                    // Every visibility is reset on each bind because recycled views keep the state
                    // of whatever row they showed before. Only the large background image is shown
                    // in this adapter.
                    list_holder.vh_pic.setVisibility(View.GONE);
                    list_holder.vh_bgpic.setVisibility(View.VISIBLE);
                    list_holder.vh_dhpic.setVisibility(View.GONE);
                    list_holder.vh_name.setVisibility(View.GONE);
                    list_holder.vh_ftstb.setVisibility(View.GONE);

                    list_holder.vh_rbg.setBackgroundResource(R.drawable.bg_02_small) ;

                    // A picture URL counts as present only when it is longer than 2 characters.
                    // Shorter values show the no_pic placeholder instead.
                    if (NowTag.list_model_pic.length() > 2) {

                        // 图片地址未变时不重新加载
                        if (!NowTag.list_model_pic.equals(list_holder.vh_bgpic.getTag())) {
                        	Glide.with(mContext).load(NowTag.list_model_pic).into(list_holder.vh_bgpic);
                            ImageManager2.from(Syxjmain.this).displayImage(list_holder.vh_bgpic, NowTag.list_model_pic, 0, 0, 0, 0, 0);
                            list_holder.vh_bgpic.setTag(NowTag.list_model_pic);
                        }

                    } else {
                        list_holder.vh_bgpic.setImageResource(R.drawable.no_pic);
                    }
                    
                    // A new listener is attached on every bind so the click uses this row's model,
                    // not the model of a row the view showed earlier.
                    list_holder.vh_bgpic.setOnClickListener(new View.OnClickListener() { // 菜单事件
                        @Override
                        public void onClick(View v) {
                            // The chosen picture is stored in the activity field before message 9
                            // is sent. The handler reads c_cur_ptmb_bgpic when it processes that
                            // message.
                            c_cur_ptmb_bgpic = NowTag.list_model_pic ;
                            Message msg = new Message() ;
                            msg.what = 9 ;
                            load_handler.sendMessage(msg);
                        }
                    });
                }
            }

            return convertView;

        } // end of getView()

    }

    /**
     * This adapter lists animated GIF items from models with sort 3. Each GIF is downloaded into
     * the app cache before it plays.
     */
    class SYDHAdapter extends BaseAdapter {

        private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

        private LayoutInflater mInflater;

        private Context mContext;

        private pubapplication mApp;

        public SYDHAdapter(Context context, GridView listView_mn, pubapplication MyDApp) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.mApp = MyDApp;
        }

        public final class ViewHolder {

            public RelativeLayout vh_rbg;
            public ImageView vh_pic,vh_bgpic ;
            public GifImageView vh_dhpic ;
            public TextView vh_name ;
            public FrameLayout vh_ftstb;

        }

        SYDHAdapter.ViewHolder list_holder = null;

        // 添加条目：每添加一次，就将ListViewModel对象保存至Vector中
        public void addSYDHListView(final int arg_list_model_sort, final String arg_list_model_id, final String arg_list_model_hlid, final String arg_list_model_lb, final String arg_list_model_title
                , final String arg_list_model_count, final String arg_list_model_pic, final String arg_list_model_isfs
                , final String arg_list_model_sdate, final String arg_list_model_edate, final String arg_list_model_http) {
            ListViewModel newModel = new ListViewModel();
            newModel.list_model_sort = arg_list_model_sort;
            newModel.list_model_id = arg_list_model_id;
            newModel.list_model_hlid = arg_list_model_hlid;
            newModel.list_model_lb = arg_list_model_lb;
            newModel.list_model_title = arg_list_model_title;
            newModel.list_model_count = arg_list_model_count;
            newModel.list_model_pic = arg_list_model_pic;
            newModel.list_model_isfs = arg_list_model_isfs;
            newModel.list_model_sdate = arg_list_model_sdate;
            newModel.list_model_edate = arg_list_model_edate;
            newModel.list_model_http = arg_list_model_http;
            this.mModels.add(newModel);
        }

        public void clean() {
            mModels.clear();
        }

        public void clear(int i) {
            mModels.remove(i);
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= this.getCount()) {
                return null;
            }
            return mModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            list_holder = null;
            final ListViewModel NowTag = mModels.get(position); // 获取当前需要展现数据所指向的对象

            // This adapter binds only models whose sort is 3 and whose ID is non-empty. Here the
            // GIF view is the visible one by default.
            if (NowTag.list_model_sort == 3) {
                if (NowTag.list_model_id.length() != 0) {// 如果ID为空、则此条不展现

                    if (convertView == null) {

                        list_holder = new SYDHAdapter.ViewHolder();

                        convertView = mInflater.inflate(R.layout.listmainviewpt, null);

                        list_holder.vh_rbg = (RelativeLayout) convertView.findViewById(R.id.rlay_listmainviewpt_pic);
                        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_pic);
                        list_holder.vh_bgpic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_bigpic) ;
                        list_holder.vh_dhpic = (GifImageView) convertView.findViewById(R.id.img_listmainviewpt_gif) ;
                        list_holder.vh_name = (TextView) convertView.findViewById(R.id.txt_listmainviewpt_name) ;
                        list_holder.vh_ftstb = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewpt_tstb);

                        convertView.setTag(list_holder); // 将Holder存储到convertView中
                    } else {
                        list_holder = (SYDHAdapter.ViewHolder) convertView.getTag(); // 重获取Holder
                    }

                    list_holder.vh_pic.setVisibility(View.GONE);
                    list_holder.vh_bgpic.setVisibility(View.GONE);
                    list_holder.vh_dhpic.setVisibility(View.VISIBLE);
                    list_holder.vh_name.setVisibility(View.GONE);
                    list_holder.vh_ftstb.setVisibility(View.GONE);

                    list_holder.vh_rbg.setBackgroundResource(R.drawable.bg_02_small) ;

                    if (NowTag.list_model_pic.length() > 2) {

                        // 图片地址未变时不重新加载；否则先显示加载动画，再把GIF下载到缓存目录
                        if (!NowTag.list_model_pic.equals(list_holder.vh_dhpic.getTag())) {
                            // The loading animation is decoded from a bundled resource. If
                            // decoding throws, the view keeps its previous drawable until the
                            // download callback replaces it.
                            try {
                                GifDrawable gifFromResource = new GifDrawable( getResources(), R.drawable.dh_load);
                                list_holder.vh_dhpic.setImageDrawable(gifFromResource);
                                gifFromResource.start();
                            } catch (IOException e) {

                            }

                            String c_UrlMd5 ;
                            c_UrlMd5 = MD5.getMD5(NowTag.list_model_pic);
                            DownloadGif downloadGif = new DownloadGif();
                            // The cache file name is the MD5 of the URL. The same URL always maps
                            // to the same file under PIC_TEMP_MYPATH, and different rows with one
                            // URL share it.
                            downloadGif.download(NowTag.list_model_pic, ((pubapplication) getApplication()).PIC_TEMP_MYPATH, c_UrlMd5);

                            //设置监听器以处理下载事件
                            downloadGif.setOnDownloadListener(list_holder.vh_dhpic, list_holder.vh_pic, new DownloadGif.OnDownloadListener() {
                                @Override
                                public void onDownloadComplete(String filePath, GifImageView myGifView, ImageView myPicView) {
                                    try {
                                        GifDrawable gifFromFile = new GifDrawable( filePath);
                                        myGifView.setImageDrawable(gifFromFile);
                                        gifFromFile.start();

                                        myGifView.setVisibility(View.VISIBLE);
                                        myPicView.setVisibility(View.GONE);
                                    } catch (IOException e) {
                                        myGifView.setImageResource(R.drawable.no_pic) ;

                                        myGifView.setVisibility(View.GONE);
                                        myPicView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onDownloadError(Exception error, GifImageView myGifView, ImageView myPicView) {
                                    myGifView.setImageResource(R.drawable.no_pic) ;

                                    myGifView.setVisibility(View.GONE);
                                    myPicView.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onDownloadConnect(int connectX) {
                                }
                                @Override
                                public void onDownloadUpdate(int length) {
                                }
                            });

                            // The tag is set right after the download starts, not when it
                            // finishes. If this row is scrolled back with the same URL while the
                            // download is still running, no second download is started.
                            list_holder.vh_dhpic.setTag(NowTag.list_model_pic);
                        }

                    } else {
                        // Without a usable URL the static picture view shows no_pic. The GIF view
                        // is hidden, and its tag is left unchanged.
                        list_holder.vh_pic.setImageResource(R.drawable.no_pic);
                        list_holder.vh_dhpic.setVisibility(View.GONE);
                        list_holder.vh_pic.setVisibility(View.VISIBLE);
                    }

                    list_holder.vh_dhpic.setOnClickListener(new View.OnClickListener() { // 菜单事件
                        @Override
                        public void onClick(View v) {
                            // This sends the same message as the background adapter. Message 9
                            // reads the stored URL, so both kinds of tile feed one handler path.
                            c_cur_ptmb_bgpic = NowTag.list_model_pic ;
                            Message msg = new Message() ;
                            msg.what = 9 ;
                            load_handler.sendMessage(msg);
                        }
                    });

                }
            }

            return convertView;

        } // end of getView()

    }

    /**
     * This adapter lists the watermark styles. Both the icon and the tap action depend only on the
     * row position.
     */
    class SYTYAdapter extends BaseAdapter {

        private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

        private LayoutInflater mInflater;

        private Context mContext;

        private pubapplication mApp;

        public SYTYAdapter(Context context, GridView listView_mn, pubapplication MyDApp) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.mApp = MyDApp;
        }

        public final class ViewHolder {

            public RelativeLayout vh_rbg;
            public ImageView vh_pic,vh_bgpic ;
            public GifImageView vh_dhpic ;
            public TextView vh_name ;
            public FrameLayout vh_ftstb;

        }

        ViewHolder list_holder = null;

        // 添加条目：每添加一次，就将ListViewModel对象保存至Vector中
        public void addSYTYListView(final int arg_list_model_sort, final String arg_list_model_id, final String arg_list_model_title) {
            ListViewModel newModel = new ListViewModel();

            newModel.list_model_sort = arg_list_model_sort;
            newModel.list_model_id = arg_list_model_id;

            newModel.list_model_title = arg_list_model_title;

            this.mModels.add(newModel);
        }

        public void clean() {
            mModels.clear();
        }

        public void clear(int i) {
            mModels.remove(i);
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= this.getCount()) {
                return null;
            }
            return mModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            list_holder = null;
            final ListViewModel NowTag = mModels.get(position); // 获取当前需要展现数据所指向的对象

            // This adapter binds only models whose sort is 16 and whose ID is non-empty. Only the
            // ID and title are stored for these entries.
            if (NowTag.list_model_sort == 16) {
                if (NowTag.list_model_id.length() != 0) {// 如果ID为空、则此条不展现

                    if (convertView == null) {

                        list_holder = new ViewHolder();

                        convertView = mInflater.inflate(R.layout.listmainviewpt, null);

                        list_holder.vh_rbg = (RelativeLayout) convertView.findViewById(R.id.rlay_listmainviewpt_pic);
                        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_pic);
                        list_holder.vh_bgpic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_bigpic) ;
                        list_holder.vh_dhpic = (GifImageView) convertView.findViewById(R.id.img_listmainviewpt_gif) ;
                        list_holder.vh_name = (TextView) convertView.findViewById(R.id.txt_listmainviewpt_name) ;
                        list_holder.vh_ftstb = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewpt_tstb);

                        convertView.setTag(list_holder); // 将Holder存储到convertView中
                    } else {
                        list_holder = (ViewHolder) convertView.getTag(); // 重获取Holder
                    }

                    list_holder.vh_pic.setVisibility(View.VISIBLE);
                    // Every tile shares the one activity-level layout params object. It must be
                    // initialised before this list is first bound.
                    list_holder.vh_pic.setLayoutParams(tmp_cursyParams);
                    list_holder.vh_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    list_holder.vh_pic.setAdjustViewBounds(true);

                    list_holder.vh_bgpic.setVisibility(View.GONE);
                    list_holder.vh_dhpic.setVisibility(View.GONE);
                    // The title is set but the name view's visibility is not changed. The view
                    // shows only if the layout makes it visible.
                    list_holder.vh_name.setText(NowTag.list_model_title);
                    list_holder.vh_ftstb.setVisibility(View.GONE);

                    list_holder.vh_rbg.setBackgroundResource(R.drawable.bg_02_small) ;

                    // The background image shown for each row is picked by list position, not by
                    // any field of the model. The order here must stay in step with the position
                    // cases in the click handler below. Positions above 11 reuse bg_sy_1.
                    switch (position) {
                        case 0:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_1);
                            break;
                        case 1:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_2);
                            break;
                        case 2:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_3);
                            break;
                        case 3:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_10);
                            break;
                        case 4:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_5);
                            break;
                        case 5:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_6);
                            break;
                        case 6:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_7);
                            break;
                        case 7:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_4);
                            break;
                        case 8:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_9);
                            break;
                        case 9:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_8);
                            break;
                         case 10:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_11);
                            break;
                        case 11:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_12);
                            break;
                        default:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_1);
                            break;
                     }

                    list_holder.vh_pic.setOnClickListener(new View.OnClickListener() { // 菜单事件
                        @Override
                        public void onClick(View v) {
                            // The action is chosen by list position, so adding or reordering
                            // entries in the list changes which action each tile opens. Position 0
                            // and any position above 11 open the single-image album picker with
                            // request code 1005. That result must be handled under the same code.
                            switch (position) {
                                case 0:
                                    ImageSelector.builder()
                                            .useCamera(false) // 设置是否使用拍照
                                            .setSingle(true)  //设置是否单选
                                            .canPreview(false) //是否可以预览图片
                                            .start(Syxjmain.this, 1005);   // 打开相册
                                    break;
                                case 1:
                                    flay_syxjmain_sytxt.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    // This style shows the current date and its weekday as the
                                    // hint, uses the default typeface, and clears the frame
                                    // background. The date clock stays hidden.
                                    txt_syxjmain_time_hint.setText(((pubapplication) getApplication()).GetNowDate(1) + " " + ((pubapplication) getApplication()).dateToWeek(((pubapplication) getApplication()).GetNowDate(1)));
                                    time_syxjmain_time.setTypeface(null);
                                    // Passing 0 removes any background set earlier by the position
                                    // 4 or position 7 styles.
                                    lay_syxjmain_time_css.setBackgroundResource(0);
                                    time_syxjmain_date.setVisibility(View.GONE);

                                    // showsykj is called before the chosen layout is made visible.
                                    // Turning the new layout on after it keeps that layout
                                    // visible.
                                    showsykj();
                                    lay_syxjmain_datetime.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_time_loc, 1);
                                    break;
                                case 3:
                                    showsykj();
                                    lay_syxjmain_qdtq.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_qdtq_loc, 1);
                                    break;
                                case 4:
                                    txt_syxjmain_time_hint.setText("“铭记这一刻 — 视频水印”") ;
                                    // Positions 4 and 7 differ only in the frame background,
                                    // bg_k_b versus bg_k_a. Both use the LED typeface, show the
                                    // date clock and use a fixed slogan as the hint.
                                    time_syxjmain_time.setTypeface(c_tmp_face_led);
                                    lay_syxjmain_time_css.setBackgroundResource(R.drawable.bg_k_b);
                                    time_syxjmain_date.setVisibility(View.VISIBLE);

                                    showsykj();
                                    lay_syxjmain_datetime.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_time_hint, 1);
                                    showtxtstroke(txt_syxjmain_time_loc, 1);
                                    break;
                                case 5:
                                    showsykj();
                                    lay_syxjmain_mbkqdk.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_mbkqdk_hint, 1);
                                    break;
                                case 6:
                                    showsykj();
                                    lay_syxjmain_mbglrq.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_mbglrq_hint, 1);
                                    break;
                                case 7:
                                    txt_syxjmain_time_hint.setText("“铭记这一刻 — 视频水印”") ;
                                    time_syxjmain_time.setTypeface(c_tmp_face_led);
                                    lay_syxjmain_time_css.setBackgroundResource(R.drawable.bg_k_a);
                                    time_syxjmain_date.setVisibility(View.VISIBLE);

                                    showsykj();
                                    lay_syxjmain_datetime.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_time_hint, 1);
                                    showtxtstroke(txt_syxjmain_time_loc, 1);
                                    break;
                                case 8:
                                    showsykj();
                                    lay_syxjmain_hyjl.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_hyjl_hint, 1);
                                    break;
                                case 9:
                                    showsykj();
                                    lay_syxjmain_latlng.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_latlng_hint, 1);
                                    showtxtstroke(txt_syxjmain_latlng_loc, 1);
                                    break;
                                case 10:
                                    showsykj();
                                    lay_syxjmain_cstq.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_cstq_tqcity, 1);
                                    break;
                                case 11:
                                    showsykj();
                                    lay_syxjmain_dsr.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_dsr_hint, 1);
                                    showtxtstroke(lay_syxjmain_dsr_dsrq, 1);
                                    showtxtstroke(txt_syxjmain_dsr_loc, 1);
                                    break;
                                default:
                                    ImageSelector.builder()
                                            .useCamera(false) // 设置是否使用拍照
                                            .setSingle(true)  //设置是否单选
                                            .canPreview(false) //是否可以预览图片
                                            .start(Syxjmain.this, 1005);   // 打开相册
                                    break;
                            }

                            // Every action in this switch ends by hiding the list overlay,
                            // including the album picker cases.
                            flay_syxjmain_sylist.setVisibility(View.GONE);
                        }
                    });

                }
            }

            return convertView;

        } // end of getView()

    }

}
