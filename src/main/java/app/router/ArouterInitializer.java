/*
 * Scans for registrar classes once, on the first lifecycle call made with an Application, and lets
 * them fill the shared route table and lifecycle class list. Every call then forwards the named
 * lifecycle method to a new instance of each listed class. Router reads the route table filled
 * here, so routes resolve only after that first call.
 */
package app.router;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ArouterInitializer {

    /**
     * These are raw types: the values are lists of RouteTarget keyed by path, in the form
     * RouteRegistrar.process fills them.
     */
    public static Map routeTable = new HashMap();
    public static List lifecycleClasses = new ArrayList();
    public static boolean initialized = false;

    public static Map getRouteTable(){
        return routeTable;
    }


    public static synchronized void callLifecycle(Object obj, String methodName, Class[] formalParameters, Object[] parameters){
        if(!(obj instanceof Application)){
            return;
        }
        Context context = (Context) obj;
        // The flag is set before scanning, so a scan that throws part way is not retried.
        // Registrars that ran before the failure keep what they added.
        if(!initialized) {
            initialized = true;
            try {
                // One try wraps the whole loop, so an exception from loading or instantiating any
                // class ends the scan for the remaining names. Only a failing init call is caught
                // per class.
                Iterator classNames = ClassScanner.getClassNames(context, "com.oplus.lordenor.arouter").iterator();
                while (classNames.hasNext()) {
                    String className = (String) classNames.next();
                    if (className.contains("RefelectAppLifecycler$$")) {
                        Class lifecycleClass = Class.forName(className);
                        Object registrar = lifecycleClass.getDeclaredConstructor().newInstance();
                        ((LifecycleRegistrar) registrar).process(lifecycleClasses);
                        try {
                            Method method = lifecycleClass.getDeclaredMethod("init", Context.class);
                            method.setAccessible(true);
                            method.invoke(registrar, context);
                        } catch (Exception e) {
                            Log.e("_Arouter", "init error:" + e.getMessage());
                        }
                    } else if (className.contains("OplusRouter$$")) {
                        ((RouteRegistrar) Class.forName(className).getDeclaredConstructor().newInstance()).process(routeTable);
                    }
                }
            } catch (IOException e) {
                Log.e("_Arouter", "init error:" + e.getMessage());
            } catch (InterruptedException e) {
                Log.e("_Arouter", "init error:" + e.getMessage());
            } catch (Exception e) {
                Log.e("_Arouter", "init error:" + e.getMessage());
            }
        }
        // Runs on every call, not just the first. A fresh instance is made per class per call, and
        // a class lacking the method or a no-argument constructor is logged and skipped.
        Iterator lifecycleIterator = lifecycleClasses.iterator();
        while(lifecycleIterator.hasNext()) {
            Class cls = (Class)lifecycleIterator.next();
            try {
                Object object = cls.getDeclaredConstructor().newInstance();
                Method method = cls.getDeclaredMethod(methodName, formalParameters);
                method.setAccessible(true);
                method.invoke(object, parameters);
            }catch (IllegalAccessException e) {
                Log.e("_Arouter","invoke error:"+e.getMessage());
            }catch (InstantiationException e){
                Log.e("_Arouter","invoke error:"+e.getMessage());
            } catch (Exception e) {
                Log.e("_Arouter","invoke error:"+e.getMessage());

            }
        }
    }


}
