/*
 * Stand-in for com.baidu.mapapi.search.weather.WeatherSearch of the Baidu map search SDK (com.baidu.lbsyun, not
 * served). Baidu's weather service is replaced by the app's stand-in server: request() asks, on a worker thread,
 *   GET {server}/app/weather?c_district=<districtID>&c_app=a<R.string.name_lm>
 * and reads the XML reply
 *   <root><error>0</error><temperature>26</temperature><sensory_temp>27</sensory_temp><phenomenon>多云</phenomenon>
 *     <relative_humidity>60</relative_humidity><wind_direction>东北风</wind_direction><wind_power>3级</wind_power>
 *     <air_quality_index>45</air_quality_index></root>
 * then calls the listener on the main thread (result.getRealTimeWeather() is null when the request failed).
 * {server} is the one given to setServerBase, else the app's setting R.string.c_pub_webdomain_m.
 */
package com.baidu.mapapi.search.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Unlike the Baidu SDK, which queries Baidu's own service, this asks the app's configured server
 * over plain HTTP and fills only the real-time block. A missing number reads as 0 and a missing
 * wind field as an empty string instead of failing the request.
 */
public class WeatherSearch {
    private static volatile String serverBase;

    private OnGetWeatherResultListener listener;
    private volatile boolean destroyed;

    private WeatherSearch() {
    }

    public static WeatherSearch newInstance() {
        return new WeatherSearch();
    }

    /** Sets the weather server's base address (e.g. "http://127.0.0.1:18088"); null goes back to the app setting. */
    public static void setServerBase(String base) {
        serverBase = base;
    }

    public void setWeatherSearchResultListener(OnGetWeatherResultListener listener) {
        this.listener = listener;
    }

    /** Starts the request; false if there is no district or no listener. */
    public boolean request(WeatherSearchOption option) {
        if (option == null || option.getDistrictID() == null || option.getDistrictID().length() == 0
                || listener == null) {
            return false;
        }
        // Only the district ID is read from the option, so the requested WeatherDataType has no
        // effect here. In the SDK, WEATHER_DATA_TYPE_ALL also returns forecast data.
        final String district = option.getDistrictID();
        final OnGetWeatherResultListener l = listener;
        final Context app = currentApplication();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final WeatherResult result = new WeatherResult(ask(app, district));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            l.onGetWeatherResultListener(result);
                        }
                    }
                });
            }
        }, "WeatherSearch");
        t.setDaemon(true);
        t.start();
        return true;
    }

    /** No more results are delivered after this. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static WeatherSearchRealTime ask(Context app, String district) {
        String base = serverBase;
        if ((base == null || base.length() == 0) && app != null) {
            base = appString(app, "c_pub_webdomain_m");
        }
        if (base == null || base.length() == 0) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder url = new StringBuilder(base);
            url.append("/app/weather?c_district=").append(URLEncoder.encode(district, "UTF-8"));
            String lm = app == null ? null : appString(app, "name_lm");
            if (lm != null) {
                url.append("&c_app=").append(URLEncoder.encode("a" + lm, "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            in.close();
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(bos.toByteArray()));
            if (!"0".equals(text(doc, "error"))) {
                return null;
            }
            String phenomenon = text(doc, "phenomenon");
            if (phenomenon == null) {
                return null;
            }
            return new WeatherSearchRealTime(number(doc, "temperature"), number(doc, "sensory_temp"), phenomenon,
                    number(doc, "relative_humidity"), nonNull(text(doc, "wind_direction")),
                    nonNull(text(doc, "wind_power")), number(doc, "air_quality_index"));
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String text(Document doc, String tag) {
        NodeList nl = doc.getElementsByTagName(tag);
        if (nl.getLength() == 0) {
            return null;
        }
        return nl.item(0).getTextContent().trim();
    }

    private static int number(Document doc, String tag) {
        String s = text(doc, tag);
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                // A decimal reading such as "26.6" is rounded to 27 rather than rejected.
                return (int) Math.round(Double.parseDouble(s));
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String appString(Context app, String name) {
        int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
        return id == 0 ? null : app.getString(id);
    }

    /** The running Application (the SDK keeps the context it was initialised with; this stand-in asks Android). */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
