/*
 * Saves two user choices as booleans in the private preferences file "swpcontrol". One is whether
 * the privacy terms were accepted, which is false until set. The other is whether the network
 * notice allows use, which is true until set. Each getter reads the file anew, and each setter
 * commits before it returns.
 */
package com.oppo.swpcontrol.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrivaceUtils  {
    private static boolean sHasShowNetworkDialog=false;
    public PrivaceUtils(){
    }

    public static boolean isAgreeUse(Context context){
        // Reads the preference twice, once for the log line and once for the result.
        Log.i("PrivaceUtils","isAgreeUse:"+getPrivaceIsAgree(context));
        return  getPrivaceIsAgree(context);
    }

      public static boolean getPrivaceIsAgree(Context context){
        SharedPreferences saveInfoSp = context.getSharedPreferences("swpcontrol",Context.MODE_PRIVATE);
        return saveInfoSp.getBoolean("isPrivaceAgree",false);   
    }
    /**
     * isAgree is unboxed for putBoolean, so a null argument throws NullPointerException.
     */
    public static void setPrivaceIsAgree(Context context,Boolean isAgree){
        SharedPreferences saveInfoSp = context.getSharedPreferences("swpcontrol",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saveInfoSp.edit();
        editor.putBoolean("isPrivaceAgree",isAgree);
        // commit writes synchronously, so the read in the log line below already sees the new
        // value.
        editor.commit();
        Log.i("PrivaceUtils","setPrivaceIsAgree:"+getPrivaceIsAgree(context));
    }

       public static boolean getDeclareNetwork(Context context){
        SharedPreferences saveInfoSp = context.getSharedPreferences("swpcontrol",Context.MODE_PRIVATE);
        return saveInfoSp.getBoolean("isDeclareNetwork",true);   
    }
    public static void setDeclareNetwork(Context context,Boolean isAllow){
        SharedPreferences saveInfoSp = context.getSharedPreferences("swpcontrol",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saveInfoSp.edit();
        editor.putBoolean("isDeclareNetwork",isAllow);
        editor.commit();   
        // Process-wide flag that is not saved to preferences; it starts as false again in a new
        // process.
        sHasShowNetworkDialog=true;
    }
}
