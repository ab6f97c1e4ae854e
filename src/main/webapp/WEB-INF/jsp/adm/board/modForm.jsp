<%@ include file="/WEB-INF/jsp/cmmn/board/modForm.jspf"%>
