<%@ include file="/WEB-INF/jsp/cmmn/board/replyForm.jspf"%>
