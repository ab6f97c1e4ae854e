<%@ include file="/WEB-INF/jsp/cmmn/board/list.jspf"%>
