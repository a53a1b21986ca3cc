package com.ximalaya.ting.android.car.carbusiness.params;

import com.ximalaya.ting.android.car.base.util.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Static helpers for calling methods by name, including non-public ones.
 */
public class ReflectionUtils {

    /**
     * 获取并执行指定方法
     * @param target            目标对象
     * @param methodName        方法名
     * @param parameterTypes    参数类型
     * @param args              参数列表
     * @return                  执行后的结果
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args){
        // Parameter types must match the declared signature exactly; a null result means no class
        // from the runtime class up to Object declares it.
        Method method = findMethod(target, methodName, parameterTypes);
        if (method == null) {
            throw new IllegalArgumentException(
                    "Could not find method [" + methodName + "] on target [" + target + "]");
        }

        try {
            // A method returning void also yields null here, as does a caught access or invocation
            // exception.
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Attempt to find a {@link Method} on the class of the supplied object with the supplied name
     * and parameter types. Searches all superclasses up to <code>Object</code>.
     * <p>Returns <code>null</code> if no {@link Method} can be found.
     * @param target the object whose class to introspect
     * @param name the name of the method
     * @param parameterTypes the parameter types of the method
     * @return the Method object, or <code>null</code> if none found
     */
    public static Method findMethod(Object target, String name, Class<?>... parameterTypes) {
        Preconditions.checkNotNull(target);
        Preconditions.checkNotNull(name);

        Class clazz = target.getClass();
        // Walks superclasses only and stops before Object, so methods declared only on Object or
        // on interfaces are never found. A plain Object target returns null.
        for (Class searchType = clazz; searchType != Object.class; searchType = searchType.getSuperclass()) {
            try {
                // The nearest declaring class wins, so a subclass override is chosen over the
                // superclass version. Private methods are included.
                Method targetMethod = searchType.getDeclaredMethod(name, parameterTypes);
                makeAccessible(targetMethod);
                return targetMethod;

            } catch (NoSuchMethodException e) {
                // go to the next loop
            }
        }
        return null;
    }

    /**
     * 提高访问权限
     */
    public static void makeAccessible(Method method) {
        // Only flips the flag when the method or its declaring class is non-public and not already
        // accessible.
        if ((!Modifier.isPublic(method.getModifiers()) || !Modifier
                .isPublic(method.getDeclaringClass().getModifiers()))
                && !method.isAccessible()) {
            method.setAccessible(true);
        }
    }

    /**
     * Looks up a public method by the runtime classes of the arguments. Passing 5 gives
     * Integer.class, so foo(Integer) matches but foo(int) does not. A null argument throws
     * NullPointerException.
     */
    public static Object invokeStaticMethod(String className, String methodName,Object... paramsType) throws Exception{
        Class clazz = Class.forName(className);
        Class[] types=new Class[paramsType.length];
        for(int i=0,length=types.length;i<length;i++){
            types[i]=paramsType[i].getClass();
        }
        return clazz.getMethod(methodName,types).invoke(null,paramsType);
    }
}
