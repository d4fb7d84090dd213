// Plays the question's recording (the hidden <audio id="sound_audio">) when its box is tapped.
(function () {
    var audio = document.getElementById("sound_audio");
    var box = document.getElementById("sound_box");
    if (!audio || !box) {
        return;
    }
    box.innerHTML = "&#9654; 播放录音";
    box.style.lineHeight = "36px";
    box.onclick = function () {
        if (audio.paused) {
            audio.play();
            box.innerHTML = "&#10074;&#10074; 暂停";
        } else {
            audio.pause();
            box.innerHTML = "&#9654; 播放录音";
        }
    };
    audio.onended = function () {
        box.innerHTML = "&#9654; 播放录音";
    };
})();
