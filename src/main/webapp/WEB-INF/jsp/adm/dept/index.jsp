<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<ul id="deptTree"></ul>
<script>
function addDepts(ul, list) {
	list.forEach(function (d) {
		var li = ul.appendChild(document.createElement('li')), a = li.appendChild(document.createElement('a'));
		a.href = '/adm/deptMng/viewDept.do?deptIdx=' + d.id;
		a.textContent = d.text;
		if (d.children) addDepts(li.appendChild(document.createElement('ul')), d.children);
	});
}
fetch('/adm/deptMng/getDeptTree.do').then(function (res) { return res.json(); })
	.then(function (list) { addDepts(document.getElementById('deptTree'), list); });
</script>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
