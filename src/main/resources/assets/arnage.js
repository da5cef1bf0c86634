// Stand-in for the arnage ad service's script (assets/arnage.js, not in the checkout), which
// StickyWebView loads from the class path. The ad service is not rebuilt: this script serves no ad.
// It tells the SDK that it is ready and started and that all ads are done, so the content video
// goes on; the calls that the SDK sends it do nothing.
(function () {
	function send(event, args) {
		NativeInterface.exec(event.split('.')[0], event, '', JSON.stringify(args || []));
	}
	var calls = ['pauseAd', 'resumeAd', 'skipAd', 'startAd', 'stopAd', 'collapseAd', 'expandAd', 'dispose',
		'dispatchFromNative', 'addCuePoint', 'removeCuePoint', 'onAdContainerSizeChanged', 'playWithBody',
		'onVolumeLevelChanged', 'isAdPlaying', 'isAdSkippable'];
	var ad = {}, component = {};
	calls.forEach(function (name) {
		ad[name] = component[name] = function () { return false; };
	});
	window.com = { valbedex: { mobile: { ad: ad, component: component } } };
	document.fire = function () {};
	window.catchError = function (err) {
		send('State.error', [String(err)]);
	};
	window.startArnage = function (name, config, hardwareAccelerated) {
		send('State.arnageStarted');
		send('Ad.adsComplete', ['PlayerAdsManager:VpaidEvent']);
	};
	send('State.init');
})();
