/*
 * Dispatches a path to every target that registrars put into the route table, invoking each
 * target's method with the same arguments. For each target it tries, in order: a static call, a
 * public static INSTANCE field of the target class, an outer class's public static Companion
 * field, and finally a new instance from the no-argument constructor.
 */
package app.router;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

public abstract class Router {

    /**
     *
     * @param path path
     * @param parameters arguments passed to each target method
     * @return router result is success or not
     */
    public static boolean route(String path, Object...parameters) {
        Map routers = ArouterInitializer.getRouteTable();
        List targets = (List) routers.get(path);
        // An unknown path logs the table size and key and returns false. A path with an empty list
        // returns true without calling anything.
        if(targets == null){
            Log.d("OplusRouter", "router size:"+routers.size()+"   key:"+path);
            return false;
        }
        for (Object e:targets) {
            RouteTarget target = (RouteTarget) e;
            Method method = target.targetMethod;
            method.setAccessible(true);
            try {
                // An exception while invoking a static method stops the loop and returns false.
                // Targets after it are skipped, while targets before it have already run.
                if ((method.getModifiers() & Modifier.STATIC) > 0) {
                    method.invoke(null, parameters);
                    continue;
                }
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
                return false;
            }catch (InvocationTargetException ex) {
                ex.printStackTrace();
                return false;
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }

            // Kotlin object: invoke on its public static INSTANCE field
            try{
                // Failures to find or read the field are swallowed so the next strategy is tried.
                // Only an exception thrown by the target method itself ends routing with false.
                Field instance = target.targetClass.getDeclaredField("INSTANCE");
                int instanceModifiers = instance.getModifiers();
                if((instanceModifiers & Modifier.PUBLIC) > 0 && (instanceModifiers & Modifier.STATIC) > 0 && instance.getType() == target.targetClass){
                    Object companion = instance.get(null);
                    method.invoke(companion, parameters);
                    continue;
                }
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
                return false;
            } catch(Exception e1) {
            }

            // Kotlin companion object: invoke on the outer class's Companion field
            try{
                String canonicalName = target.targetClass.getCanonicalName();
                if((target.targetClass.getModifiers() & Modifier.STATIC) > 0)
                    if(!TextUtils.isEmpty(canonicalName) && canonicalName.contains(".Companion")) {
                        // Example: a target class named a.b.Outer.Companion leads to loading
                        // a.b.Outer and reading its Companion field, whose type must be exactly
                        // the target class.
                        Class<?> clazz = Class.forName(canonicalName.replace(".Companion", ""));
                        Field companion = clazz.getDeclaredField("Companion");
                        int instanceModifiers = companion.getModifiers();
                        if((instanceModifiers & Modifier.PUBLIC) > 0 && (instanceModifiers & Modifier.STATIC) > 0 && companion.getType() == target.targetClass){
                            Object instance = companion.get(null);
                            method.invoke(instance, parameters);
                            continue;
                        }
                    }
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
                return false;
            } catch(Exception e2) {
            }

            // Reached only when no earlier strategy continued the loop. A class without a callable
            // no-argument constructor makes routing return false.
            try {
                method.invoke(target.targetClass.getDeclaredConstructor().newInstance(), parameters);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
                return false;
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
                return false;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

        }
        return true;
    }

}
