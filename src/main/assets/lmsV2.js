/*
 * Lemon's LMS for web-based trainings exported for xAPI (Tin Can), e.g. Articulate Rise: the app
 * copies this file over the training's lib/lms.js when that file names the xAPI course activity
 * type, and adds lib/main.bundle.js to index.html (WBTManager.getLmsFileInput). The two
 * placeholders below get the saved state, as in lms.js.
 *
 * Besides the SCORM objects of lms.js, the training can hand its xAPI statements to
 * lemon_sendStatement(statement): "completed" and "passed" finish the training, the progress
 * result extension (0 to 100) and every other statement with a result report the progress, all
 * through lemon://save_progress. lemon_saveState(data, location) keeps the resume state.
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

    var PROGRESS = 'https://w3id.org/xapi/cmi5/result/extensions/progress';

    w.lemon_sendStatement = function (statement) {
        var verb = statement && statement.verb && statement.verb.id || '';
        var result = statement && statement.result || {};
        if (/\/(completed|passed)$/.test(verb) || result.completion === true) {
            status = 'completed';
        } else if (result.extensions && result.extensions[PROGRESS] !== undefined) {
            measure = parseFloat(result.extensions[PROGRESS]) / 100;
        }
        commit();
    };

    w.lemon_saveState = function (data, bookmark) {
        suspendData = typeof data === 'string' ? data : JSON.stringify(data);
        if (bookmark !== undefined) location = String(bookmark);
        commit();
    };

    // the training's exit closes the screen
    w.lemon_quit = function () { w.location.href = 'https://lemon/quit'; };
    w.close = w.lemon_quit;
})(window);
