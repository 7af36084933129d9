/*
 * Lemon's user.js for Storyline 360 trainings. The app copies it over the training's
 * story_content/user.js (WBTManager.patchStorylineUserJs) and puts the saved state into the two
 * placeholders below: the resume state and the bookmark, each as the content of a string, or
 * nothing at all when it is empty. '' (two quotes) also stands for "nothing saved".
 *
 * getState() is called by the app's bootstrapper (bootstrapper.min.js) each time the player
 * stores its resume state in window.wbtprogress; it reports the progress and that state through
 * lemon://save_progress, which the app's WebViewClient reads (WBTWebViewClient). The progress
 * comes from the player variable lemon_progress (0 to 100) and lemon_completed, where the
 * training has them, and otherwise stays at the start value the app sets.
 */
var lemon_state = lemon_value('[lemon_cookie_value]');
var lemon_bookmark = lemon_value('[lemon_bookmark_value]');
var lemon_progress = 0;

function lemon_value(value) {
    return (value === undefined || value === "''") ? '' : String(value);
}

function lemon_send(url) {
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    frame.src = url;
    document.documentElement.appendChild(frame);
    setTimeout(function () { if (frame.parentNode) frame.parentNode.removeChild(frame); }, 1000);
}

function lemon_playerProgress() {
    try {
        var player = GetPlayer();
        if (player.GetVar('lemon_completed') === true) return 100;
        var value = parseFloat(player.GetVar('lemon_progress'));
        if (!isNaN(value)) return Math.max(lemon_progress, value);
    } catch (e) { }
    return lemon_progress;
}

function getState() {
    if (window.wbtprogress !== undefined && window.wbtprogress !== null) lemon_state = String(window.wbtprogress);
    lemon_progress = lemon_playerProgress();
    lemon_send('lemon://save_progress?progress=' + lemon_progress +
        '&status=' + (lemon_progress >= 100 ? 'completed' : 'incomplete') +
        '&answer=' + encodeURIComponent(lemon_state || "''") +
        '&taskId=' + encodeURIComponent(lemon_bookmark));
}

function lemon_setStartvalue(value, source) {
    var start = parseFloat(value);
    if (!isNaN(start)) lemon_progress = Math.max(lemon_progress, start);
}

// state: "resume state[lemon_param_divider]bookmark"
function lemon_setCookie(state) {
    var parts = String(state).split('[lemon_param_divider]');
    if (parts.length !== 2) return;
    lemon_state = lemon_value(parts[0]);
    lemon_bookmark = lemon_value(parts[1]);
}
