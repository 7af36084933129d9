/*
 * Lemon's LMS for web-based trainings (Articulate Rise and other SCORM packages). The app
 * copies this file over the training's lib/lms.js (WBTManager.patchLms) and replaces the two
 * placeholders below with the saved state, each as the content of a string; '' (two quotes)
 * stands for "nothing saved".
 *
 * The training talks SCORM 1.2 (window.API) or SCORM 2004 (window.API_1484_11); every commit
 * reports the progress to the app through the URL lemon://save_progress, which the app's
 * WebViewClient reads (WBTWebViewClient). The app calls lemon_setStartvalue(progress, 'app')
 * once the page has loaded, and lemon_setCookie(state) after a lemon://get_cookie request.
 */
(function (w) {
    var DIVIDER = '[lemon_param_divider]';
    // the saved state as the text of a string: a JSON literal, or else the text itself
    function saved(text) { try { return JSON.parse(text); } catch (e) { return text === "''" ? '' : text; } }
    var suspendData = saved('[lemon_cookie_value]');
    var location = saved('[lemon_bookmark_value]');
    var status = 'incomplete';
    var measure = null;
    var progress = 0;
    var values = {};

    function send(url) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = url;
        document.documentElement.appendChild(frame);
        setTimeout(function () { if (frame.parentNode) frame.parentNode.removeChild(frame); }, 1000);
    }

    function currentProgress() {
        if (status === 'completed' || status === 'passed') return 100;
        if (measure !== null && !isNaN(measure)) return Math.max(progress, Math.round(measure * 10000) / 100);
        return progress;
    }

    // progress first, the saved state third and fourth: the order WBTWebViewClient reads
    function commit() {
        progress = currentProgress();
        send('lemon://save_progress?progress=' + progress +
            '&status=' + encodeURIComponent(status) +
            '&answer=' + encodeURIComponent(JSON.stringify(suspendData)) +
            '&taskId=' + encodeURIComponent(JSON.stringify(location)));
        return 'true';
    }

    function getValue(name) {
        switch (name) {
            case 'cmi.suspend_data': return suspendData;
            case 'cmi.core.lesson_location':
            case 'cmi.location': return location;
            case 'cmi.core.lesson_status':
            case 'cmi.completion_status': return status;
            case 'cmi.core.entry':
            case 'cmi.entry': return suspendData ? 'resume' : 'ab-initio';
            case 'cmi.progress_measure': return measure === null ? '' : String(measure);
            default: return values.hasOwnProperty(name) ? values[name] : '';
        }
    }

    function setValue(name, value) {
        value = String(value);
        switch (name) {
            case 'cmi.suspend_data': suspendData = value; break;
            case 'cmi.core.lesson_location':
            case 'cmi.location': location = value; break;
            case 'cmi.core.lesson_status':
            case 'cmi.completion_status':
            case 'cmi.success_status':
                if (value !== 'unknown' && status !== 'completed' && status !== 'passed') status = value;
                break;
            case 'cmi.progress_measure': measure = parseFloat(value); break;
            default: values[name] = value;
        }
        return 'true';
    }

    function ok() { return 'true'; }
    function noError() { return '0'; }
    function noText() { return ''; }

    w.API = {
        LMSInitialize: ok, LMSFinish: commit, LMSCommit: commit,
        LMSGetValue: getValue, LMSSetValue: setValue,
        LMSGetLastError: noError, LMSGetErrorString: noText, LMSGetDiagnostic: noText
    };
    w.API_1484_11 = {
        Initialize: ok, Terminate: commit, Commit: commit,
        GetValue: getValue, SetValue: setValue,
        GetLastError: noError, GetErrorString: noText, GetDiagnostic: noText
    };

    w.lemon_setStartvalue = function (value, source) {
        var start = parseFloat(value);
        if (!isNaN(start)) progress = Math.max(progress, start);
        if (progress >= 100) status = 'completed';
    };

    // state: "suspend data[lemon_param_divider]location", each a JSON literal
    w.lemon_setCookie = function (state) {
        var parts = String(state).split(DIVIDER);
        if (parts.length !== 2) return;
        try { suspendData = JSON.parse(parts[0]); location = JSON.parse(parts[1]); } catch (e) { }
    };

    w.lemon_saveFeedback = function (result) {
        send('lemon://save_feedback?x=' + encodeURIComponent(JSON.stringify(result)));
    };

    // the training's exit closes the screen
    w.lemon_quit = function () { w.location.href = 'https://lemon/quit'; };
    w.close = w.lemon_quit;
})(window);
