package com.pritevio.common.web.interceptor;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/** 사이트 공통 인터셉터의 기반 */
public class CommonInterceptor extends HandlerInterceptorAdapter {
}
