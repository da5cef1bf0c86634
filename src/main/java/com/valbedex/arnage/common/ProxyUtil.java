/*
 * Wraps any object in a dynamic proxy for given interfaces, so the object need not implement them.
 * Calls are forwarded by method name and parameter types to the object's public methods. When an
 * interface method's declared return type is itself an interface, the result is wrapped again in
 * the same way. ProxyObject.getProxified on a proxy returns the wrapped object.
 */
package com.valbedex.arnage.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyUtil
{
  public static interface ProxyObject
  {
    Object getProxified();
  }
  
  /**
   * The Method for ProxyObject.getProxified is looked up once and cached, so invoke can recognise
   * that call.
   */
  protected static Method mProxifiedMethod;
  
  protected static Method getProxifiedMethod() throws NoSuchMethodException
  {
    if (mProxifiedMethod == null) {
      mProxifiedMethod = ProxyObject.class.getMethod("getProxified");
    }
    
    return mProxifiedMethod;
  }
  
  public static Object newInstance(ClassLoader loader, final Object proxified, Class<?>[] interfaces)
  {
    return (proxified == null) ? null : Proxy.newProxyInstance(loader, interfaces, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
        Object result;
        
        // getProxified is answered directly instead of being forwarded, since the wrapped object
        // need not define it.
        if (method.equals(getProxifiedMethod())) {
          result = proxified;
        }
        else {
          try {
            // getMethod sees only public methods; if no method matches the name and parameter
            // types, NoSuchMethodException reaches the caller.
            result = proxified.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(proxified, args);
          }
          catch (InvocationTargetException e) {
            // Unwrapping gives the caller the exception thrown by the wrapped method itself, not
            // the reflection wrapper.
            throw e.getCause();
          }
          Class<?> inInterface = method.getReturnType();
          
          if (inInterface != null && inInterface.isInterface()) {
            // If a method declared to return IAdView returns some object, the caller gets that
            // object wrapped as IAdView plus ProxyObject. A null result stays null, and primitive
            // or void returns are left alone.
            result = newInstance(result, inInterface);
          }
        }
        
        return result;
      }
    });
  }
  
  public static Object newInstance(Object proxified, Class<?>[] interfaces)
  {
    return newInstance(ProxyUtil.class.getClassLoader(), proxified, interfaces);
  }
  
  public static <A> A newInstance(Object proxified, Class<A> inInterface)
  {
    // ProxyObject is always added to the interfaces here, so proxies built by this overload work
    // with getProxified.
    return (A)newInstance(ProxyUtil.class.getClassLoader(), proxified, new Class<?>[]{inInterface, ProxyObject.class});
  }
  
  public static Object getProxified(Object proxy)
  {
    // A non-null argument must be a proxy implementing ProxyObject; any other object throws
    // ClassCastException.
    return (proxy == null) ? null : ((ProxyObject)proxy).getProxified();
  }
}
