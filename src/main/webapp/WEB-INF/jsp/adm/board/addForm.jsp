<%@ include file="/WEB-INF/jsp/cmmn/board/addForm.jspf"%>
