<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<form onsubmit="return loadCodes(this.se.value)">구분 <input name="se" id="se"> <button>조회</button></form>
<p><a href="#" onclick="location.href='/adm/codeMng/addCodePop.do?se='+encodeURIComponent(se.value);return false">코드 추가</a></p>
<form action="/adm/codeMng/removeCode.do" method="post" onsubmit="return submitJson(this)">
	<table><tbody id="codes"></tbody></table>
	<button type="submit">선택 삭제</button>
</form>
<script>
function loadCodes(se) {
	fetch('/adm/codeMng/getCodeList.do?se=' + encodeURIComponent(se)).then(function (r) { return r.json(); }).then(function (d) {
		var tb = document.getElementById('codes');
		tb.innerHTML = '';
		(d.codeList || []).forEach(function (c) {
			var key = [c.se, c.cd1, c.cd2, c.cd3].join('/'), tr = tb.insertRow(), cb = document.createElement('input');
			cb.type = 'checkbox'; cb.name = 'cbCodeCheck'; cb.value = key;
			tr.insertCell().appendChild(cb);
			[key, c.vl1, c.vl2, c.vl3, c.sortNo].forEach(function (v) { tr.insertCell().textContent = v == null ? '' : v; });
			var a = document.createElement('a');
			a.href = '/adm/codeMng/modCodePop.do?cbCodeCheck=' + encodeURIComponent(key); a.textContent = '수정';
			tr.insertCell().appendChild(a);
		});
	});
	return false;
}
</script>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
