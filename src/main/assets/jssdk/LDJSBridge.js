(function () {
  if (window.LDJSBridge) { return; }
  var callbacks = {}, seq = 0;
  window.LDJSBridge = {
    call: function (plugin, method, params, success, error) {
      var id = 'cb' + (++seq);
      callbacks[id] = {success: success, error: error};
      window.location.href = 'ldjsbridge://' + plugin + '/' + method + '?callbackId=' + id
          + '&params=' + encodeURIComponent(JSON.stringify(params || {}));
    },
    onResult: function (id, value) {
      var cb = callbacks[id];
      delete callbacks[id];
      if (cb && cb.success) { cb.success(value); }
    },
    onError: function (id, message) {
      var cb = callbacks[id];
      delete callbacks[id];
      if (cb && cb.error) { cb.error(message); }
    }
  };
})();
