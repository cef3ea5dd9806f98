/*
 * Location helpers that check whether GPS is on and whether location permissions are held, request
 * those permissions at runtime through RxPermissions, and open system settings screens. The checks
 * and settings launchers take their Context from EnvironmentService's shared instance. The request
 * needs the caller's Activity instead. Its result reaches the caller's callback later, through
 * notifyPermissionResult or notifyPermissionError, not on return.
 */
package com.velvatra.util.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.velvatra.environment.EnvironmentService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 定位版本适配、权限获取
 */
public class LocationUtils {

    private LocationUtils() {
        AppMethodBeat.i(15981);
        // Throwing from the private constructor stops instantiation even when it is reached
        // through reflection.
        UnsupportedOperationException exception = new UnsupportedOperationException("u can't instantiate me...");
        AppMethodBeat.o(15981);
        throw exception;
    }

    //检查gps是否开启
    public static boolean isGpsEnabled(){
        AppMethodBeat.i(15983);
        LocationManager locationManager = (LocationManager)EnvironmentService.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location being on does not count.
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        AppMethodBeat.o(15983);
        return enabled;
    }

    //检查是否获取到定位权限
    public static boolean hasLocationPermission(){
        AppMethodBeat.i(15985);
        // Below API level M, location permissions are granted at install, so no runtime check is
        // needed.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            AppMethodBeat.o(15985);
            return true;
        }

        String per[] = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        Context context = EnvironmentService.getInstance().getContext();
        // Both coarse and fine must be granted; the first one missing returns false.
        for(String pre:per){
            if(context.checkSelfPermission(pre) != PackageManager.PERMISSION_GRANTED){
                AppMethodBeat.o(15985);
                return false;
            }
        }

        AppMethodBeat.o(15985);
        return true;
    }

    //去请求定位的权限
    public static void requestLocationPermission(Activity activity,Function1<Boolean,Unit> function1){
        AppMethodBeat.i(15986);
        // RxPermissions needs a live Activity. When the activity is null, finishing or destroyed,
        // the method returns and the callback is never called.
        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            AppMethodBeat.o(15986);
            return;
        }

        String[] per = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        RxPermissions permissions = new RxPermissions(activity);
        // RxPermissions emits true only when every requested permission is granted. Errors are
        // reported to the callback as false. The subscription is not kept, so it cannot be
        // cancelled from here.
        permissions.request(per).subscribe(aBoolean -> {
            notifyPermissionResult(function1,aBoolean);
        },throwable ->{
            notifyPermissionError(function1,throwable);
        });
        AppMethodBeat.o(15986);
    }

    /**
     * The throws clause matches RxJava's Consumer, whose accept may throw. A null callback is
     * skipped.
     */
    private static void notifyPermissionResult(Function1<Boolean,Unit> function1,Boolean aBoolean)throws Exception{
        AppMethodBeat.i(15992);
        if(function1!=null){
            function1.invoke(aBoolean);
        }
        AppMethodBeat.o(15992);
    }

    private static void notifyPermissionError(Function1<Boolean,Unit> function1,Throwable throwable)throws Exception{
        AppMethodBeat.i(15991);
        if(function1 != null){
            // The throwable itself is dropped; the caller sees only false.
            function1.invoke(false);
        }
        AppMethodBeat.o(15991);
    }

    //去开启位置信息
    public static void openLocationSettings(){
        AppMethodBeat.i(15987);
        try{
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The new-task flag is needed when the Context is not an Activity, which this method
            // does not check.
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EnvironmentService.getInstance().getContext().startActivity(settingsIntent);
        }catch (Exception e){
            // A failure to start the screen, such as no activity handling the action, is printed
            // and swallowed.
            e.printStackTrace();
        }
        AppMethodBeat.o(15987);
    }

    //打开应用系统的权限设置界面
    public static void openAppSettings(){
        AppMethodBeat.i(15989);
        try{
            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A package: URI with this app's own package name opens its details page, where the
            // user can grant permissions that were denied.
            Uri uri = Uri.fromParts("package", EnvironmentService.getInstance().getContext().getPackageName(), null);
            settingsIntent.setData(uri);
            EnvironmentService.getInstance().getContext().startActivity(settingsIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
        AppMethodBeat.o(15989);
    }
}
