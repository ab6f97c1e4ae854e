// 폼을 보내고 JSON 응답의 status를 본다: 성공하면 next로 가고(없으면 새로고침), 실패하면 메시지를 띄운다.
function submitJson(form, next) {
	fetch(form.action, { method: 'POST', body: new FormData(form) })
		.then(function (res) { return res.json(); })
		.then(function (data) {
			if (data.status && data.status.code === 'SUCCESS') {
				if (next) location.href = next; else location.reload();
			} else {
				alert(data.status ? data.status.message : 'FAIL');
			}
		});
	return false;
}
