/*
 * Finds service beans by name in the Spring context, then calls a method with the fixed (Map,
 * ModelMap, HttpServletRequest, HttpServletResponse) signature by reflection. Spring hands the
 * context to this component, which stores it in a static field, so the static methods need the
 * component to have been created first. serviceMethodInvoke accepts a bean name or an object. For
 * a plain object that is not an AOP proxy, it looks for the context's proxy around that same
 * instance and calls through the proxy.
 */
package com.pritevio.common.web.tools;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.ui.ModelMap;

/**
 * 이름으로 서비스 빈을 찾고 (param, model, request, response) 형태의 메소드를 호출한다.
 */
@Component
public class ServiceUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static Object getServiceBean(String name) {
		return context.getBean(name);
	}

	public static Object getServiceBean(String name, HttpServletRequest request) {
		return getServiceBean(name);
	}

	/** 프록시의 대상 객체 (메소드의 어노테이션을 읽기 위함) */
	public static Object getTargetBean(Object bean) {
		Object target = AopProxyUtils.getSingletonTarget(bean);
		// Recurses because one proxy can wrap another, and stops at the first object that has no
		// singleton target.
		return target != null ? getTargetBean(target) : bean;
	}

	public static Method getMethod(Object bean, String name, Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws NoSuchMethodException {
		// getMethod finds only public methods, inherited ones included, with exactly these four
		// parameter types. param, model, request and response play no part in the lookup.
		return bean.getClass().getMethod(name, Map.class, ModelMap.class, HttpServletRequest.class, HttpServletResponse.class);
	}

	/**
	 * 서비스 메소드를 호출한다. 빈 이름이나 대상 객체를 받으면 그 프록시로 호출해 트랜잭션 안에서 실행한다.
	 * 서비스가 던진 예외는 InvocationTargetException으로 감싸져 나간다.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> serviceMethodInvoke(Object bean, String name, Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (bean instanceof String) {
			bean = getServiceBean((String) bean);
		} else if (!AopUtils.isAopProxy(bean)) {
			// Each bean of the object's class whose innermost target is this same instance
			// replaces it, so the last match wins. With no match, the plain object is invoked.
			for (Object proxy : context.getBeansOfType(bean.getClass()).values()) {
				if (getTargetBean(proxy) == bean) bean = proxy;
			}
		}
		// The result is cast to Map without a check, so a method that returns another type fails
		// here with ClassCastException.
		return (Map<String, Object>) getMethod(bean, name, param, model, request, response).invoke(bean, param, model, request, response);
	}
}
