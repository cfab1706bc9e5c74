/*
 * Stores the server's resource list as JSON in one private SharedPreferences file, with one entry
 * per sourceType. savePegasusConfig serializes the list with WJSON and commits it;
 * getPegasusConfig reads the same key back and parses it into a list. Both use
 * getPegasusConfigKey, so saved and read keys always match.
 */
package com.wellatra.library.groups.pegasus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatra.library.groups.pegasus.enity.PegasusSourceVo;
import com.wellatra.library.groups.wjson.WJSON;
import com.wellatra.library.groups.wjson.WTypeReference;

import java.util.List;

public class DBUtil {
    private static final String WELLATRA_YJSELLER_SHAREPREFERENCE_NAME = "wellatra_yjseller_sharepreference";
    private static final String KEY_PEGASUS_CONFIG = "pegasusConfig";
    /**
     * 根据sourceType获取sp的key(没有传sourceType则为pegasusConfig不影响旧版本)
     * @param sourceType
     * @return
     */
    private static String getPegasusConfigKey(String sourceType){
        // For example, "h5" maps to "pegasusConfig_h5", while null or "" maps to "pegasusConfig".
        return !PegasusUtil.isEmpty(sourceType)?KEY_PEGASUS_CONFIG+"_"+sourceType:KEY_PEGASUS_CONFIG;
    }
    /**
     * 保存pegasus配置
     * @param context
     * @param pegasusSourceVos
     * @param sourceType
     */
    public static void savePegasusConfig(Context context ,List<PegasusSourceVo> pegasusSourceVos,String sourceType){
        // A null or empty list is ignored, so an empty reply never overwrites the stored list.
        if(context==null||pegasusSourceVos==null||pegasusSourceVos.size()<=0){
            return;
        }
        store(context, getPegasusConfigKey(sourceType), WJSON.toJSONString(pegasusSourceVos));
    }

    /**
     * 获取pegasus配置
     * @param context
     * @param sourceType
     * @return
     */
    public static List<PegasusSourceVo> getPegasusConfig(Context context,String sourceType){
          // When nothing is stored, getString yields null, and that null is what gets passed to
          // the parser.
          return WJSON.parseObject(getString(context, getPegasusConfigKey(sourceType)),new WTypeReference<List<PegasusSourceVo>>(){});
    }

    /**
     * 移除pegasus配置
     * @param context
     */
    public static void removePegasusConfig(Context context){
        if(context == null) return;
        // Removes only the key used when there is no sourceType; entries saved with a suffix
        // remain.
        getEditor(context).remove(KEY_PEGASUS_CONFIG).commit();
    }

    /**
     * 存储base类型
     */
    public static void store(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the write finishes.
        getEditor(context).putString(key, value).commit();
    }

    protected static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    protected static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(WELLATRA_YJSELLER_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getSharedPreferences(context).getString(key, null);
    }

}
