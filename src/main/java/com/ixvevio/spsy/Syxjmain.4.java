package com.ixvevio.spsy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.ixvevio.cameralibrary.JCameraView;
import com.ixvevio.imgselect.utils.ImageSelector;
import com.ixvevio.spsy.tools.MMAlert;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Syxjmain extends Activity {

    CVFontsAdapter adapter_fonts;

    Receiver_SYFonts down_receiver;

    InputMethodManager tmp_cur_imm;

    private JCameraView mJSyxjmain;

    TextView txt_syxjmain_dsr_hint;
    TextView txt_syxjmain_latlng_hint;
    TextView txt_syxjmain_time_hint;

    /* ***********************************************************************
      class:           Receiver_SYFonts
      name:            Receiver_SYFonts
      description:     字体下载成功后反馈广播接收类
      parameter:
    /***********************************************************************/
    public class Receiver_SYFonts extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry the "c_send_text" extra, or this line throws. Only the
            // value "3" counts as a finished font download; any other value is ignored.
            String Str = intent.getStringExtra("c_send_text").toString();
            if (Str.equalsIgnoreCase("3")) {
                ((pubapplication) Syxjmain.this.getApplication()).showpubDialog(Syxjmain.this, "提示", "字体下载成功！");
                // 更新在线字体列表
                adapter_fonts.clean();
                adapter_fonts.notifyDataSetChanged();
                // 获取字体列表
                webfontsdatatoxml();
            }
        }
    }

    /* ***********************************************************************
       method:          sytxtinit
       description:     视频水印文字页面及相关
    /***********************************************************************/
    SeekBar sbar_syxjmain_font_size;
    TextView txt_syxjmain_font_size;
    SeekBar sbar_syxjmain_font_wz;
    TextView txt_syxjmain_font_wz;
    TextView txt_syxjmain_font_color;
    List<String> m_loc_list_txtsy = new ArrayList<>();

    ArrayList<String> m_txt_list = new ArrayList<String>();

    EditText txt_syxjmain_edit;
    FrameLayout flay_syxjmain_sytxt;

    FrameLayout flay_syxjmain_tytxt;
    EditText txt_syxjmain_tyedit;

    HashMap<Integer, String> m_sytxt_list = new HashMap<>();
    private int i_cut_sytxt_num = 0;
    private int m_cur_txt_num = 0;
    private int c_tmp_spset_font_wz = 400;
    private int c_tmp_spset_font_size = 40;
    private String c_tmp_spset_font_color = "#000000";

    private String cur_hl_txt_fontkey = "";

    private void sytxtinit() {

        // 动态广播 android运行时动态注册
        down_receiver = new Receiver_SYFonts();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.intent.action.drawboard_fonts");
        //注册广播
        registerReceiver(down_receiver, myIntentFilter);

        sbar_syxjmain_font_wz = findViewById(R.id.sbar_syxjmain_font_wz);
        sbar_syxjmain_font_wz.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Text width is 20 plus the bar progress, so it can never drop below 20. The
                // default of 400 holds until the bar is first moved.
                c_tmp_spset_font_wz = 20 + seekBar.getProgress();
                txt_syxjmain_font_wz.setText(c_tmp_spset_font_wz + "宽");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        txt_syxjmain_font_wz = findViewById(R.id.txt_syxjmain_font_wz);

        sbar_syxjmain_font_size = findViewById(R.id.sbar_syxjmain_font_size);
        sbar_syxjmain_font_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Font size is 8 plus the progress. Rendering adds 5 more, so the default of 40
                // draws at a line height of 45.
                c_tmp_spset_font_size = 8 + seekBar.getProgress();
                txt_syxjmain_font_size.setText(c_tmp_spset_font_size + "px");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        txt_syxjmain_font_size = findViewById(R.id.txt_syxjmain_font_size);

        txt_syxjmain_font_color = findViewById(R.id.txt_syxjmain_font_color);
        TextView txt_syxjmain_font_black = findViewById(R.id.txt_syxjmain_font_black);
        txt_syxjmain_font_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("黑色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.white_n));
                c_tmp_spset_font_color = "#000000";
            }
        });
        TextView txt_syxjmain_font_white = findViewById(R.id.txt_syxjmain_font_white);
        txt_syxjmain_font_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("白色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.black));
                c_tmp_spset_font_color = "#ffffff";
            }
        });
        TextView txt_syxjmain_font_red = findViewById(R.id.txt_syxjmain_font_red);
        txt_syxjmain_font_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("红色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.red));
                c_tmp_spset_font_color = "#ff0000";
            }
        });
        TextView txt_syxjmain_font_orange = findViewById(R.id.txt_syxjmain_font_orange);
        txt_syxjmain_font_orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("橙色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.orange));
                c_tmp_spset_font_color = "#ff7a00";
            }
        });
        TextView txt_syxjmain_font_yellow = findViewById(R.id.txt_syxjmain_font_yellow);
        txt_syxjmain_font_yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("黄色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.yellow));
                c_tmp_spset_font_color = "#ffff00";
            }
        });
        TextView txt_syxjmain_font_green = findViewById(R.id.txt_syxjmain_font_green);
        txt_syxjmain_font_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("绿色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.green));
                // The label shows green, but the stored colour value is the one written here.
                // Color.parseColor later reads this string, so it must stay a valid "#rrggbb"
                // value.
                c_tmp_spset_font_color = "#ee5d5b";
            }
        });
        TextView txt_syxjmain_font_cyan = findViewById(R.id.txt_syxjmain_font_cyan);
        txt_syxjmain_font_cyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("青色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.teal));
                c_tmp_spset_font_color = "#00FFFF";
            }
        });
        TextView txt_syxjmain_font_blue = findViewById(R.id.txt_syxjmain_font_blue);
        txt_syxjmain_font_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("蓝色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.blue));
                c_tmp_spset_font_color = "#0000ff";
            }
        });
        TextView txt_syxjmain_font_purple = findViewById(R.id.txt_syxjmain_font_purple);
        txt_syxjmain_font_purple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("紫色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.purple));
                c_tmp_spset_font_color = "#ff00ff";
            }
        });
        TextView txt_syxjmain_font_grey = findViewById(R.id.txt_syxjmain_font_grey);
        txt_syxjmain_font_grey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("灰色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.grey));
                c_tmp_spset_font_color = "#666666";
            }
        });

        // 在线字体列表，无字体数据时隐藏
        TextView txt_syxjmain_font_hint = findViewById(R.id.txt_syxjmain_font_hint);
        ListView mlistView_fonts = findViewById(R.id.listV_syxjmain_font);
        adapter_fonts = new CVFontsAdapter(Syxjmain.this, mlistView_fonts);
        mlistView_fonts.setAdapter(adapter_fonts);
        // With no usable font rows, both the list and its hint are hidden. The adapter stays
        // attached, so a later download broadcast can still fill it.
        if (!webfontsdatatoxml()) {
            mlistView_fonts.setVisibility(View.GONE);
            txt_syxjmain_font_hint.setVisibility(View.GONE);
        }

        //关闭窗口
        TextView txt_syxjmain_editbg = findViewById(R.id.txt_syxjmain_editbg);
        txt_syxjmain_editbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flay_syxjmain_sytxt.setVisibility(View.GONE);
                // The keyboard is hidden only while the input method is active. The panel is
                // hidden either way.
                if (tmp_cur_imm.isActive()) {
                    tmp_cur_imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
            }
        });
        txt_syxjmain_edit = findViewById(R.id.txt_syxjmain_edit);
        Button btn_syxjmain_queren = findViewById(R.id.btn_syxjmain_queren);
        btn_syxjmain_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is rejected here. From this point on, TXT_WE.length() is at least 1,
                // so the division below never divides by zero.
                if (txt_syxjmain_edit.getText().toString().length() <= 0) {
                    ((pubapplication) Syxjmain.this.getApplication()).showpubDialog(Syxjmain.this, "提示", "请输入文字内容！");
                } else {
                    String TXT_WE = txt_syxjmain_edit.getText().toString();
                    // 执行笔画换行操作
                    int pen_wz_num = 1;
                    for (int i = 0; i < TXT_WE.length(); i++) {
                        char c = TXT_WE.charAt(i);
                        // pen_wz_num starts at 1 and counts ASCII characters, so it ranges from 1
                        // to length + 1.
                        if (c >= 0 && c <= 127) {    // 只统计数字和字母等ASCII字符
                            pen_wz_num++;
                        }
                    }
                    // Both operands are int, so the quotient is whole before 1 is added. "ab"
                    // gives 1 + 3/2 = 2.0. "a" gives 1 + 2/1 = 3.0. Any text with a non-ASCII
                    // character gives 1.0, because pen_wz_num is then at most length.
                    double pen_wz_num_2 = (1 + (pen_wz_num / TXT_WE.length()));
                    // The width is divided by the line height in integer arithmetic before the
                    // factor is applied. With width 400 and size 40, that is 400/45 = 8, times 1.0
                    // = 8 characters per line. yds is clamped to at least 1 so the modulo below
                    // never divides by zero.
                    int yds = (int) (c_tmp_spset_font_wz / (c_tmp_spset_font_size + 5) * pen_wz_num_2);
                    if (yds < 1) {
                        yds = 1;
                    }

                    m_txt_list.clear();
                    String curStr = "";
                    for (int i = 0; i < TXT_WE.length(); i++) {
                        // A new line starts at each index i where i + 1 is a multiple of yds, and
                        // that character opens the next line. With yds = 3, "abcdefg" splits into
                        // "ab", "cde", "fg", so the first line holds one character fewer. With yds
                        // = 1, the first entry is an empty string.
                        if ((i + 1) % yds == 0) {
                            m_txt_list.add(curStr);
                            curStr = "" + TXT_WE.charAt(i);
                        } else {
                            curStr += TXT_WE.charAt(i);
                        }
                    }
                    // The last partial line is always added, so m_txt_list always has at least one
                    // entry.
                    m_txt_list.add(curStr);
                    // Each text watermark gets its own PNG path, numbered by m_cur_txt_num. The
                    // get(m_cur_txt_num) calls below rely on the list index matching that counter.
                    m_loc_list_txtsy.add(((pubapplication) Syxjmain.this.getApplication()).PIC_TEMP_MYPATH + "wyx_txttmpPhoto" + m_cur_txt_num + ".png");
                    Typeface mTextTypeface = null;
                    // A custom typeface is used only when a font key is selected and its file
                    // exists under VIDEO_TEMP_MYPATH, the same folder the font list checks.
                    // Otherwise the typeface stays null and txtWriteImage receives null.
                    if (cur_hl_txt_fontkey.length() > 0) {
                        File tmp_file_fonts = new File(((pubapplication) Syxjmain.this.getApplication()).VIDEO_TEMP_MYPATH + cur_hl_txt_fontkey);
                        if (tmp_file_fonts.exists()) {
                            mTextTypeface = Typeface.createFromFile(((pubapplication) Syxjmain.this.getApplication()).VIDEO_TEMP_MYPATH + cur_hl_txt_fontkey);
                        }
                    }
                    // The line height passed is the font size plus 5, matching the divisor used
                    // for yds above.
                    boolean tmp_txtWI = ((pubapplication) Syxjmain.this.getApplication()).txtWriteImage(m_loc_list_txtsy.get(m_cur_txt_num), (c_tmp_spset_font_size + 5), c_tmp_spset_font_wz, Color.parseColor(c_tmp_spset_font_color),
                            0, 0.0F, m_txt_list, mTextTypeface);
                    if (tmp_txtWI) {
                        Bitmap bitmap = null;
                        if (Build.VERSION.SDK_INT >= 29) {      // 安卓10适配
                            // On Android 10 and later, paths that do not contain the package name
                            // after position 0 are read through a media content Uri. Paths inside
                            // the app's own folder are decoded directly.
                            if (m_loc_list_txtsy.get(m_cur_txt_num).indexOf(getPackageName()) <= 0) {
                                Uri tmp_sy_uri = ((pubapplication) getApplication()).getImageContentUri(Syxjmain.this, m_loc_list_txtsy.get(m_cur_txt_num));
                                bitmap = ((pubapplication) getApplication()).getBitmapFromUri(Syxjmain.this, tmp_sy_uri, null);
                            } else {
                                bitmap = BitmapFactory.decodeFile(m_loc_list_txtsy.get(m_cur_txt_num), null);
                            }
                        } else {
                            bitmap = BitmapFactory.decodeFile(m_loc_list_txtsy.get(m_cur_txt_num), null);
                        }

                        // A decode failure skips the overlay, but the counter still advances,
                        // because the PNG file was written.
                        if (bitmap != null) {
                            mJSyxjmain.flay_jcameraview_preview.addView(addSingleView(bitmap, 4));
                        }
                        // The counter advances only after a successful write. On failure, the next
                        // attempt reuses the same number.
                        m_cur_txt_num++;
                    } else {
                        ((pubapplication) Syxjmain.this.getApplication()).showpubToast("添加文字失败，请稍等再试试。");
                    }

                    if (tmp_cur_imm.isActive()) {
                        tmp_cur_imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    flay_syxjmain_sytxt.setVisibility(View.GONE);

                }
            }
        });

    }

    private void tytxtinit() {
        TextView txt_syxjmain_tytxtbg = findViewById(R.id.txt_syxjmain_tytxtbg);
        txt_syxjmain_tytxtbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flay_syxjmain_tytxt.setVisibility(View.GONE);
                if (tmp_cur_imm.isActive()) {
                    tmp_cur_imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
            }
        });

        txt_syxjmain_tyedit = findViewById(R.id.txt_syxjmain_tyedit);
        Button btn_syxjmain_tytxtqueren = findViewById(R.id.btn_syxjmain_tytxtqueren);
        btn_syxjmain_tytxtqueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String TXT_WE = txt_syxjmain_tyedit.getText().toString();
                // Empty input is refused; a single space is accepted as blank content, as the
                // dialog says.
                if (TXT_WE.length() <= 0) {
                    ((pubapplication) Syxjmain.this.getApplication()).showpubDialog(Syxjmain.this,
                            getResources().getString(R.string.hint_title), "请输入文字内容！如果不想要内容，直接打空格即可。");
                } else {
                    // The text is stored under the current field key whatever that key is. Only
                    // keys 3, 4, 7 and 11 also update a visible hint. Keys 3 and 4 both write to
                    // the time hint.
                    m_sytxt_list.put(i_cut_sytxt_num, TXT_WE);
                    switch (i_cut_sytxt_num) {
                        case 3:
                            txt_syxjmain_time_hint.setText(TXT_WE);
                            break;
                        case 4:
                            txt_syxjmain_time_hint.setText(TXT_WE);
                            break;
                        case 7:
                            txt_syxjmain_latlng_hint.setText(TXT_WE);
                            break;
                        case 11:
                            txt_syxjmain_dsr_hint.setText(TXT_WE);
                            break;
                    }

                    if (tmp_cur_imm.isActive()) {
                        tmp_cur_imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    flay_syxjmain_tytxt.setVisibility(View.GONE);
                }
            }
        });
    }

    private void readaddsysp() {
        MMAlert.showAlert(Syxjmain.this, "水印类型", getResources().getStringArray(R.array.select_spsy_item_tp), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0://从本地读取水印
                        ImageSelector.builder()
                                .useCamera(false)
                                .setSingle(true)
                                .canPreview(false)
                                .start(Syxjmain.this, 1005);
                        break;
                    case 1://编辑时文字水印
                        flay_syxjmain_sytxt.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }


    /* ***********************************************************************
       method:          webfontsdatatoxml
       input parameter:
       description:     处理字体列表
       return:           bfind  是否有字体数据
    /***********************************************************************/
    private boolean webfontsdatatoxml() {
        boolean bfind = false;
        // The font XML is cached on the application object. An empty string means it has not been
        // fetched yet, so a failed fetch that returns empty is retried on the next call.
        if (((pubapplication) getApplication()).c_cur_tmp_fontsxml.length() == 0) {        // 未获取过网络数据
            //ReadData 去网络获取数据
            ((pubapplication) getApplication()).c_cur_tmp_fontsxml = ((pubapplication) getApplication()).readwebfontsdata();
        }
        int xmllen = ((pubapplication) getApplication()).c_cur_tmp_fontsxml.length();
        if (xmllen > 0) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // The feature is set in its own try block, so a parser without it still parses
                // instead of skipping the whole list.
                try {
                    // 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (Exception ignored) {
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(new ByteArrayInputStream(((pubapplication) getApplication()).c_cur_tmp_fontsxml.getBytes()));

                Element echoelment = document.getDocumentElement();
                // A "date_count" of "0" means there are no rows. The element must exist, because a
                // missing one throws and goes to the catch below.
                NodeList nodes_ok = echoelment.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("0") == true ? null : echoelment.getElementsByTagName("lists");
                if (nodes_ok == null) {
                    return bfind;
                }
                if (nodes_ok.getLength() <= 0) {
                    return bfind;
                }
                for (int i = 0; i < nodes_ok.getLength(); i++) {
                    Element e = (Element) nodes_ok.item(i);
                    String cur_flag = e.getElementsByTagName("c_flag").item(0).getFirstChild().getNodeValue();
                    // Only rows with c_flag "1" and c_ztly "1" reach the list. Every tag read here
                    // must be present with a text child, or that row and all later rows are lost
                    // to the catch.
                    if (cur_flag.equalsIgnoreCase("1")) {
                        String cur_bz_id = e.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
                        String cur_bz_title = e.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
                        String cur_bz_pic = e.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
                        String cur_bz_fonts = e.getElementsByTagName("c_fonts").item(0).getFirstChild().getNodeValue();
                        e.getElementsByTagName("c_lykey").item(0).getFirstChild().getNodeValue();
                        String cur_bz_ztly = e.getElementsByTagName("c_ztly").item(0).getFirstChild().getNodeValue();
                        if (cur_bz_ztly.equalsIgnoreCase("1")) {
                            String cur_bz_title_list = cur_bz_title;
                            int cur_flk = 1;
                            // A font counts as downloaded just when its file exists under
                            // VIDEO_TEMP_MYPATH. Flag 2 marks a downloaded font and flag 1 one
                            // that still needs a download.
                            File tmp_file_fonts = new File(((pubapplication) getApplication()).VIDEO_TEMP_MYPATH + cur_bz_fonts);  // 判断是否已经下载了此字库
                            if (tmp_file_fonts.exists()) {
                                cur_bz_title_list += "　(已下载)";
                                cur_flk = 2;   // 已下载了
                            } else {
                                cur_bz_title_list += "　(未下载)";
                                cur_flk = 1;   // 需下载
                            }
                            adapter_fonts.addFontsListView(cur_bz_id, cur_bz_pic, cur_bz_title_list, cur_bz_ztly, cur_bz_fonts, cur_flk);
                            // bfind turns true once a single row is added. Rows added before an
                            // exception stay in the adapter, and the method still returns true.
                            bfind = true;         // 字体数据
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else {
            ((pubapplication) getApplication()).showpubToast("网络错误，无法加载字体数据！稍后再试。");
        }

        // The method returns false on a network error (after a toast), when there are no rows,
        // when no row qualifies, or when parsing fails before the first row.
        return bfind;
    }

}
