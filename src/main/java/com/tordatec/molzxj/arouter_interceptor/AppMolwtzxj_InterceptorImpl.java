/*
 * ARouter interceptor with priority 59 that runs on every navigation and sends only the take-photo
 * route through the permission-annotated method, letting all other routes continue at once.
 */
package com.tordatec.molzxj.arouter_interceptor;

import android.Manifest;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

import permission.NeedPermission;

/**
 * Description: AppMolwtzxj拦截器
 */
@Interceptor(name = "AppMolwtzxj", priority = 59)
public class AppMolwtzxj_InterceptorImpl implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Matches the exact route string declared in TakePhotoActivity_molwtzxj's @Route
        // annotation, so the two strings must be kept the same.
        if(postcard.getPath().equals("/comcayermolzxj/TakePhotoActivity_molwtzxj")){
            requirePermission(postcard,callback);
        }else{
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
    }

    /**
     * Requests camera, external storage write and audio recording permissions.
     */
    @NeedPermission({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO})
    private void requirePermission(Postcard postcard, InterceptorCallback callback) {
        // 在权限申请都通过后，处理原方法
        callback.onContinue(postcard);
    }

}
