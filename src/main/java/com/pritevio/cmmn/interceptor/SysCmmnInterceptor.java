/*
 * Appends a configured browser title to the model of rendered pages. postHandle skips null models,
 * download, JSON and body views, and views that are null or redirects. Otherwise it sets
 * browser_title to the Globals.browser.title property, followed by any page title the controller
 * already placed in the model.
 */
package com.pritevio.cmmn.interceptor;

import com.pritevio.common.tools.data.Config;
import com.pritevio.common.web.interceptor.CommonInterceptor;
import com.pritevio.common.web.service.PgmService;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;

public class SysCmmnInterceptor extends CommonInterceptor {
	@Autowired
	PgmService pgmService;
	Pattern pattern = Pattern.compile("^\\/([^\\/]+)(\\/([^\\/]+))?(\\/([^\\/]+))?\\/([^\\/\\.]+)(\\.[^\\?]*)?");
	
	
	
	@Override
	public void postHandle(HttpServletRequest request,HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
		
		
		ModelMap modelMap = modelAndView!=null?modelAndView.getModelMap():null;
		if(modelMap==null) return;
		
		if("download".equals(modelAndView.getViewName())) return;
		if("downloadView".equals(modelAndView.getViewName())) return;
		if("jsonView".equals(modelAndView.getViewName())) return;
		if("listJsonView".equals(modelAndView.getViewName())) return;
		if("body".equals(modelAndView.getViewName())) return;
		if(modelAndView.getViewName()==null || modelAndView.getViewName().startsWith("redirect:")) return;
		
		// The existing model value is read before being overwritten. A non-empty "Notice" yields
		// "<site title> - Notice", while a missing or empty value yields the site title alone.
		String subTitle = modelMap.get("browser_title")!=null&&!"".equals(modelMap.get("browser_title"))?" - "+modelMap.get("browser_title"):"";
		modelAndView.addObject("browser_title",Config.getProperty("Globals.browser.title")+subTitle);
	
	}
}
