<%@ include file="/WEB-INF/jsp/cmmn/board/view.jspf"%>
