/*
 * Keeps app configuration strings in a private SharedPreferences file, filled first from a bundled
 * preload.json asset and later from a remote config endpoint, both on RxJava io threads.
 * preloadDefaults writes only keys not yet present and then sets the update marker;
 * syncOnlineConfig runs fetchOnlineConfig, which asks ApiClient for changes since that marker at
 * most once per ten minutes per app version and stores each Base64-decoded value under its key.
 * Readers such as getJsonConfigOrDefault, getObject and getJsonArray parse the stored string or a
 * supplied default. They memoize results in a shared static map, guarded by synchronizing on it,
 * which the online fetch clears after writing new values.
 */
package com.solnevik.senior.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.senior.base.App;
import com.solnevik.senior.net.ApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

import okio.BufferedSource;
import okio.Okio;

public class ConfigManager {

    private static final String onlineConfigTag = "OnlineConfigAgent";
    /**
     * Holds the server's "r" marker after a fetch, or "0" after a preload; any non-null value
     * makes preloadDefaults skip the asset.
     */
    private static final String lastUpdateKey = "online_lastupdate";
    /**
     * Wall-clock time in milliseconds of the last answered request, used for the ten-minute
     * throttle in fetchOnlineConfig.
     */
    private static final String lastRequestKey = "online_lastrequest";
    /**
     * App version recorded at the last full fetch; when it differs from appVersion the fetch sends
     * an empty lastupdate and skips the throttle.
     */
    private static final String lastRequestVerKey = "online_lastrequest_ver";
    private static final String appId = "YOUR_APP_ID";
    private static String appVersion = String.valueOf(2000080);
    /**
     * 10 * 60 * 1000 = 600000 ms, so ten minutes.
     */
    private static final long cacheTimeoutMillis = 10 * 60 * 1000;

    public static final String festivalTag = "Festival_BEF_FL";

    public static final String configUrl = "https://cfg.config-host.example/api/getallconfig.ashx";


    /**
     * Keys are a type prefix ("json_", "obj_", "jsonarr_") plus the config key, so one key read as
     * different types gets separate entries; the whole map is cleared after an online fetch stores
     * values.
     */
    private static HashMap<String, Object> cache = new HashMap<>();

    /**
     * Checked in the preload loop: when true the loop stops copying keys and the callback is not
     * invoked, but the "0" marker is still written afterwards.
     */
    boolean cancelled = false;

    /**
     * volatile so a thread passing the unlocked null check sees a fully constructed instance.
     */
    private static volatile ConfigManager instance = null;
    //延迟的singleton模式
    public static ConfigManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if(instance == null) {
            synchronized (ConfigManager.class) {
                if(instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {

    }

    /**
     * Initialized along with the instance, so App's instance must already exist when getInstance
     * is first called.
     */
    private SharedPreferences prefs = App.Companion.getInstance().getSharedPreferences("app_config_sp", Context.MODE_PRIVATE);


    /**
     * Set under the instance lock in syncOnlineConfig and cleared in its finally block, so
     * overlapping sync calls start only one fetch.
     */
    volatile boolean updating = false;
    /**
     * 同步获取服务器的配置
     */
    private void fetchOnlineConfig(Context context) {
        String lastupdate = prefs.getString(lastUpdateKey, null);
        long lastrequest = prefs.getLong(lastRequestKey, 0);
        String lastVer = prefs.getString(lastRequestVerKey, "" + 0);
        // A version change clears lastupdate so the server is asked from scratch, and the throttle
        // below is not applied.
        if (!lastVer.equalsIgnoreCase(appVersion)) {
            lastupdate = "";
        } else {
            long curTime = System.currentTimeMillis();
            // Same version: skip when the last request was under 600000 ms ago in either
            // direction, e.g. 300000 ms ago gives 300000 < 600000 and returns; abs also covers a
            // clock set backwards.
            if (Math.abs(lastrequest - curTime) < cacheTimeoutMillis) {
                return;
            }
        }
        Map<String, String> param = new HashMap<>();
        param.put("appid", appId);
        param.put("appver", appVersion);
        param.put("lastupdate", lastupdate);
        JSONObject jo = ApiClient.Companion.getInstance().requestAdConfig(appId, appVersion, lastupdate);
        // A missing response or a status other than 1 returns without touching the request time,
        // so the next sync retries at once.
        if (jo == null || jo.getIntValue("status") != 1) {
            return;
        }
        // "r" is first taken as a string, then replaced by its long form when conversion succeeds;
        // if conversion throws, the raw string is kept as the marker.
        String r = jo.getString("r");
        try {
            r = jo.getLongValue("r") + "";
        } catch (Exception ex) {

        }
        //content内容为key –>content的map
        JSONObject contents = jo.getJSONObject("msg");
        // An empty "msg" only refreshes the request time, so the throttle applies while the marker
        // and stored version stay as they were.
        if (contents == null || contents.isEmpty()) {
            prefs.edit().putLong(lastRequestKey, System.currentTimeMillis()).apply();
            return;
        }

        // Each value is Base64-decoded through AppHelper and written under the server's key,
        // overwriting any preloaded or earlier value.
        for (String key : contents.keySet()) {
            String value = contents.getString(key);
            value = AppHelper.decodeBase64(value);
            prefs.edit().putString(key, value).apply();
        }
        // Cleared after every value is written so later reads re-parse the new strings instead of
        // returning stale parsed objects.
        synchronized (cache) { cache.clear(); }
        // Marker, version and time are written together only after all values, so a failure
        // earlier in the fetch leaves the throttle and marker unchanged.
        prefs.edit().putString(lastUpdateKey, r).
                putString(lastRequestVerKey, appVersion).
                putLong(lastRequestKey, System.currentTimeMillis()).apply();
        return;
    }

    /**
     * 从assets中的preload.json加载预置配置，仅在尚未更新过配置时执行；在线配置使用syncOnlineConfig
     */
    public void preloadDefaults(Context context, ResultCallback<Void, Integer> callback) {
        // The application context is used so the background task keeps no reference to an
        // Activity.
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        final Context _cxt = context;
        Observable.create((Observable.OnSubscribe<Object>) emitter -> {
            if (prefs.getString(lastUpdateKey, null) != null) {
                //已经更新或预加载过配置，不再覆盖原来的配置
                return;
            }
            BufferedSource source = null;
            try {
                {
                    Context context1 = _cxt;
                    source = Okio.buffer(Okio.source(context1.getAssets().open("preload.json")));
                }
                JSONObject jo = JSON.parseObject(source.readUtf8());
                for (String key : jo.keySet()) {
                    if (cancelled) {
                        break;
                    }
                    // Keys already present, e.g. from an earlier online fetch, are left alone so
                    // asset defaults never overwrite them.
                    if (!prefs.contains(key)) {
                        String value = jo.getString(key);
                        value = AppHelper.decodeBase64(value);
                        prefs.edit().putString(key, value).apply();
                    }
                }
                // Written even when the loop stopped on cancel, so later calls skip the asset.
                prefs.edit().putString(lastUpdateKey, 0+"").apply();
                // The callback gets 1 only when the asset was read and not cancelled; after an
                // IOException it is not called.
                if (!cancelled && callback != null) {
                    callback.apply(1);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The asset stream is closed whether parsing succeeded or threw.
                if (source != null) {
                    try {
                        source.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
    }

    public void syncOnlineConfig(Context context) {
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        // Check and set happen under the lock so two concurrent calls cannot both see false.
        synchronized (this) {
            if (updating) return;
            updating = true;
        }
        final Context appContext = context;
        Observable.create((Observable.OnSubscribe<Object>) emitter -> {
            try {
                fetchOnlineConfig(appContext);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Cleared even when the fetch throws, so later syncs are not blocked.
                updating = false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
    }

    /**
     * 获取节假日推送的文案
     *
     * @param context Context
     * @return 返回的格式是JSONObject，命名为fes名字和推送文案的Key–>Value
     */
    public JSONObject getFesPushConfig(Context context) {
        // Festival name to push text; some texts carry a {Y} placeholder that this method leaves
        // as is.
        String defaultConfig = "{\n" +
                "    \"中国共产党建党日\": \"今天是中国共产党建党{Y}周年纪念日。\",\n" +
                "    \"南京大屠杀纪念日\": \"今天是南京大屠杀{Y}周年纪念日。\",\n" +
                "    \"世界无烟日\": \"世界无烟日，少吸一支烟，多交一个朋友。\",\n" +
                "    \"感恩节\": \"感恩节，所有的话语都抵不过最实际的行动。\",\n" +
                "    \"端午节\": \"端午节，菖蒲粽子迎端午，龙舟竞发祭屈原。\",\n" +
                "    \"香港回归\": \"今天是香港回归祖国{Y}周年纪念日。\",\n" +
                "    \"立秋\": \"立秋，凉风习习降白露，寒蝉低鸣引秋光。\",\n" +
                "    \"光棍节\": \"光棍节，愿天下所有光棍都找到属于自己的真爱。\",\n" +
                "    \"大暑\": \"大暑，及时补水防中暑，仙草凤梨来解乏。\",\n" +
                "    \"复活节\": \"复活节，记得今天要跟兔子一起砸彩蛋哦！\",\n" +
                "    \"七夕节\": \"七夕节，阅尽此间春色去，借得银河鹊桥来。\",\n" +
                "    \"雨水\": \"雨水，两岸晓烟杨柳绿，一园春雨杏花红。\",\n" +
                "    \"立夏\": \"立夏，恰逢一年春光去，且将樱笋饯春归。\",\n" +
                "    \"南方小年\": \"南方小年，每时每刻，都有一道菜唤醒家的记忆。\",\n" +
                "    \"中秋节\": \"中秋节，八月十五在今日，花好月圆俱欢颜。\",\n" +
                "    \"情人节\": \"2月14日情人节：那件疯狂的小事，叫做爱情。\",\n" +
                "    \"白露\": \"白露，秋雨降露白如银，丝丝凉意入梦来。\",\n" +
                "    \"谷雨\": \"谷雨，晨采春茶飨贵客，午摘香椿待归人。\",\n" +
                "    \"夏至\": \"夏至，东边日出西边雨，道是无晴却有晴。\",\n" +
                "    \"小雪\": \"小雪，喜腌腊肉晒鱼干，乐打糍粑吃刨汤！\",\n" +
                "    \"父亲节\": \"父亲节，你的品格永远是我最好的榜样。\",\n" +
                "    \"惊蛰\": \"惊蛰，春雷万花竟争艳，黄鹂百禽喜求友。\",\n" +
                "    \"中元节\": \"中元节，扫墓祭祖在追思，民德归厚有永福。\",\n" +
                "    \"芒种\": \"芒种，东风染尽三千顷，折鹭飞来无处停。\",\n" +
                "    \"元旦节\": \"元旦节，元亨利贞吉祥日，秉烛待旦喜迎春。\",\n" +
                "    \"国际护士节\": \"国际护士节，向白衣天使们道一声：辛苦了！\",\n" +
                "    \"妇女节\": \"妇女节，三月佳期属今日，中华巾帼半天天。\",\n" +
                "    \"腊八节\": \"腊八节，侵凌雪色还萱草，漏泄春光有柳条。\",\n" +
                "    \"大雪\": \"大雪，三九进补恰适时，来年安康无病事。\",\n" +
                "    \"孔子诞辰\": \"今天是孔子诞辰{Y}周年纪念日。\",\n" +
                "    \"愚人节\": \"愚人节，我故意中恶作剧，是想看到你灿烂的笑颜。\",\n" +
                "    \"平安夜\": \"平安夜，一定要多收苹果喔！\",\n" +
                "    \"植树节\": \"植树节，喜观树海葱茏日，笑见山花烂熳时。。\",\n" +
                "    \"儿童节\": \"儿童节，祝愿祖国的花朵们都茁壮成长。\",\n" +
                "    \"世界环境保护日\": \"世界环境日，保护环境，从点滴做起。\",\n" +
                "    \"九·一八事变纪念日\": \"今天是九·一八事变{Y}周年纪念日。\",\n" +
                "    \"七七事变纪念日\": \"今天是七七事变{Y}周年纪念日。\",\n" +
                "    \"春节\": \"春节，爆竹声中一岁除，春风送暖入屠苏。\",\n" +
                "    \"霜降\": \"霜降，芙蓉花落叶满天，栗子红柿满嘴甜。\",\n" +
                "    \"消费者权益日\": \"消费者权益日：12315你打了么？\",\n" +
                "    \"元宵节\": \"元宵节，张灯结彩闹夜市，舞龙猜谜乐欢娱。\",\n" +
                "    \"母亲节\": \"母亲节，三春晖恩深似海，寸草情意如云天。\",\n" +
                "    \"教师节\": \"教师节，遍地蕙兰思化雨，满园桃李谢春风。\",\n" +
                "    \"立冬\": \"立冬，篱菊已尽孟冬月，岭梅初放小春天。\",\n" +
                "    \"小寒\": \"小寒，冷在三九补一冬，来年安康无病痛。\",\n" +
                "    \"世界地球日\": \"世界地球日，保卫地球就是保卫我们的未来！\",\n" +
                "    \"龙抬头\": \"龙抬头，翻云覆雨兴万象，驱邪纳吉佑兆民。\",\n" +
                "    \"重阳节\": \"重阳节，菊酒金樽配茱萸，知己人约黄昏后。\",\n" +
                "    \"劳动节\": \"劳动节，劳动的成果是所有果实中最甜美的。\",\n" +
                "    \"小满\": \"小满，苦菜鲜嫩尽可采，麦浪虽起尚未全。\",\n" +
                "    \"万圣夜\": \"万圣夜，出门请务必带上一盏南瓜灯。\",\n" +
                "    \"除夕夜\": \"除夕夜，三六五日一守岁，辞旧迎新庆春来。\",\n" +
                "    \"大寒\": \"大寒，一年最冻是此时，春将近也别无碍。\",\n" +
                "    \"抗日战争胜利纪念日\": \"今天是抗日战争胜利{Y}周年纪念日。\",\n" +
                "    \"北方小年\": \"北方小年，过小年吃年糕，喜祭灶神多欢笑。\",\n" +
                "    \"世界湿地日\": \"世界湿地日，健康的湿地，和谐的自然。\",\n" +
                "    \"日本无条件投降日\": \"今天是日本无条件投降{Y}周年纪念日。\",\n" +
                "    \"清明\": \"清明节，祭祖踏青两相便，清明时节心自闲。\",\n" +
                "    \"春分\": \"春分，燕雀归来识旧巢，雷鸣花落知多少？\",\n" +
                "    \"寒露\": \"寒露，鸿雁南飞一人行，山楂石榴摘不停。\",\n" +
                "    \"冬至\": \"冬至，最是严寒数九天，羊肉汤锅围着转！\",\n" +
                "    \"国庆节\": \"国庆节，向伟大祖国母亲的{Y}周岁生日致敬！\",\n" +
                "    \"处暑\": \"处暑，酷热秋虎来余袭，枣梨柿子凑赶集。\",\n" +
                "    \"小暑\": \"小暑，竹深树密虫鸣处，时有微凉不是风。\",\n" +
                "    \"秋分\": \"秋分，天干物燥静安神，该蟹归蒸正当时。\",\n" +
                "    \"圣诞节\": \"圣诞节，白胡子爷爷驾着驯鹿雪橇送礼物来啦！\",\n" +
                "    \"立春\": \"立春，春风一拂千山绿，南燕双归万户春。\"\n" +
                "}";
        // A stored "FesPushCfg" string replaces this whole default rather than being merged with
        // it.
        return getJsonConfigOrDefault(context, "FesPushCfg", defaultConfig);
    }


    public JSONObject getJsonConfig(Context context, String key) {
        return getJsonConfigOrDefault(context, key, null);
    }

    /**
     * The cached entry is read first but replaced by a fresh parse of the stored string or
     * default; if that parse throws, the default is parsed, and if that also throws, the cached
     * value is what remains.
     */
    public JSONObject getJsonConfigOrDefault(Context context, String key, String defaultConfig) {
        String colKey = "json_" + key;
        JSONObject jo;
        synchronized (cache) { jo = (JSONObject) cache.get(colKey); }
        try {
            String json = getStringConfig(key, defaultConfig);
            jo = JSON.parseObject(json);
        } catch (Throwable e) {
            if (defaultConfig != null) {
                try {
                    jo = JSON.parseObject(defaultConfig);
                } catch (Throwable ex) {

                }
            }

        }
        // Only non-null results go into the map.
        if (jo != null) {
            synchronized (cache) { cache.put(colKey, jo); }
        }
        return jo;
    }

    public JSONArray getJsonArrayConfig(Context context, String key) {
        return getJsonArray(context, key, null);
    }

    public String getStringConfig(String key, String defaultVal) {
        // The default is returned only when the key is absent from the preferences.
        return prefs.getString(key, defaultVal);
    }

    /**
     * 天气： 城市码表
     *
     * @param context
     * @return
     */
    public JSONObject getWeatherCityList(Context context) {
        // Fallback city table: one "cnhot" array of cityname/citycode objects, used until a
        // "WeatherCityList" value is stored.
        String defaultConfig = "{\"cnhot\":[\n" +
                "    {\"cityname\":\"北京\",\"citycode\":\"101010100\"},\n" +
                "    {\"cityname\":\"天津\",\"citycode\":\"101030100\"},\n" +
                "    {\"cityname\":\"上海\",\"citycode\":\"101020100\"},\n" +
                "    {\"cityname\":\"重庆\",\"citycode\":\"101040100\"},\n" +
                "    {\"cityname\":\"沈阳\",\"citycode\":\"101070101\"},\n" +
                "    {\"cityname\":\"大连\",\"citycode\":\"101070201\"},\n" +
                "    {\"cityname\":\"长春\",\"citycode\":\"101060101\"},\n" +
                "    {\"cityname\":\"哈尔滨\",\"citycode\":\"101050101\"},\n" +
                "    {\"cityname\":\"郑州\",\"citycode\":\"101180101\"},\n" +
                "    {\"cityname\":\"武汉\",\"citycode\":\"101200101\"},\n" +
                "    {\"cityname\":\"长沙\",\"citycode\":\"101250101\"},\n" +
                "    {\"cityname\":\"广州\",\"citycode\":\"101280101\"},\n" +
                "    {\"cityname\":\"深圳\",\"citycode\":\"101280601\"},\n" +
                "    {\"cityname\":\"南京\",\"citycode\":\"101190101\"},\n" +
                "    {\"cityname\":\"杭州\",\"citycode\":\"101210101\"},\n" +
                "    {\"cityname\":\"福州\",\"citycode\":\"101230101\"},\n" +
                "    {\"cityname\":\"成都\",\"citycode\":\"101270101\"},\n" +
                "    {\"cityname\":\"济南\",\"citycode\":\"101120101\"},\n" +
                "    {\"cityname\":\"石家庄\",\"citycode\":\"101090101\"},\n" +
                "    {\"cityname\":\"南昌\",\"citycode\":\"101240101\"},\n" +
                "    {\"cityname\":\"昆明\",\"citycode\":\"101290101\"},\n" +
                "    {\"cityname\":\"合肥\",\"citycode\":\"101220101\"},\n" +
                "    {\"cityname\":\"西安\",\"citycode\":\"101110101\"},\n" +
                "    {\"cityname\":\"南宁\",\"citycode\":\"101300101\"},\n" +
                "    {\"cityname\":\"太原\",\"citycode\":\"101100101\"},\n" +
                "    {\"cityname\":\"呼和浩特\",\"citycode\":\"101080101\"},\n" +
                "    {\"cityname\":\"贵阳\",\"citycode\":\"101260101\"},\n" +
                "    {\"cityname\":\"兰州\",\"citycode\":\"101160101\"}]}";
        JSONObject jo = getJsonConfigOrDefault(context, "WeatherCityList", defaultConfig);
        return jo;
    }

    public String getBaikeUrl(Context context) {
        return getStringConfig("BAIKE_URL", "WebAction.URL_BAIKE");
    }

    public String getConfigString(Context context, String key) {
        return getStringConfig(key, null);
    }

    /**
     * 根据key获取配置，请先自行定义数据结构
     *
     * @param context      context
     * @param key          配置的key
     * @param defaultValue 默认值
     * @param objectClz    要返回的类型
     * @param <T>          返回类型
     * @return 如果本地配置不存在，则解析defaultValue
     */
    public <T> T getObject(Context context, String key, String defaultValue, Class<T> objectClz) {
        // Unlike the JSON object path, a cache hit returns at once, so a newer stored string is
        // seen only after an online fetch clears the map.
        String colKey = "obj_" + key;
        synchronized (cache) {
            if (cache.containsKey(colKey)) {
                return (T) cache.get(colKey);
            }
        }
        String configJson = getStringConfig(key, defaultValue);
        // Parsing uses the class given by the caller; a null result is not cached and is parsed
        // again on each call.
        T res = JSON.parseObject(configJson, objectClz);
        if (res != null) {
            synchronized (cache) { cache.put(colKey, res); }
        }
        return res;
    }

    public JSONArray getJsonArray(Context context, String key, String defaultConfig) {
        String colKey = "jsonarr_" + key;
        synchronized (cache) {
            // A cached array is returned without reading the preferences again.
            if (cache.containsKey(colKey)) {
                return (JSONArray) cache.get(colKey);
            }
        }
        String configJson = getStringConfig(key, defaultConfig);
        JSONArray jArr = JSON.parseArray(configJson);
        // Only non-null arrays are cached.
        if (jArr != null)
            synchronized (cache) { cache.put(colKey, jArr); }
        return jArr;
    }

    public <T> T getObjectByClass(Context context, String key, Class<T> objectClz) {
        // With no default, a missing key passes getStringConfig's null straight to the parser.
        return getObject(context, key, null, objectClz);
    }

}
