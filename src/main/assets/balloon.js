// Balloon view of the editor's text, shared by index.html and index_classic.html.
// BalloonActivity calls textToLines, clearIcon, updateIcon and updateLabelColor; tapping a name's
// icon place sends app-callback://views?name=<encodeURIComponent(name)> back to it.
var labelColor = '#555';
var icons = {};

// text: the document as the page receives it: the activity URL-encodes it into a javascript: URL,
// which the WebView decodes before it runs, so it comes plain, "<br>" between lines, &#39; for '.
// A line 名前「台詞」 becomes a balloon; a quote with no 」 runs on to the line that closes it.
function textToLines(text, fontSize) {
  var lines = text.split('<br>');
  var view = document.getElementById('lines');
  view.innerHTML = '';
  view.style.fontSize = fontSize + 'px';
  for (var i = 0; i < lines.length; i++) {
    var line = lines[i].replace(/&#39;/g, "'");
    var open = line.indexOf('「');
    if (open > 0) {
      var speech = line.substring(open + 1);
      while (speech.indexOf('」') < 0 && i + 1 < lines.length) {
        i++;
        speech += '\n' + lines[i].replace(/&#39;/g, "'");
      }
      var close = speech.lastIndexOf('」');
      view.appendChild(balloon(line.substring(0, open), close < 0 ? speech : speech.substring(0, close)));
      if (close >= 0 && close + 1 < speech.length) view.appendChild(narration(speech.substring(close + 1)));
    } else if (line !== '') {
      view.appendChild(narration(line));
    }
  }
  showLabelColor();
  showIcons();
}

function element(className, text) {
  var e = document.createElement('div');
  e.className = className;
  if (text !== undefined) e.textContent = text;
  return e;
}

function narration(text) {
  return element('narration', text);
}

function balloon(name, speech) {
  var row = element('row');
  var icon = element('icon');
  icon.setAttribute('data-name', name);
  icon.onclick = function () {
    location.href = 'app-callback://views?name=' + encodeURIComponent(name);
  };
  var body = element('body');
  body.appendChild(element('label', name));
  body.appendChild(element('balloon', speech));
  row.appendChild(icon);
  row.appendChild(body);
  return row;
}

function updateLabelColor(color) {
  labelColor = color;
  showLabelColor();
}

function showLabelColor() {
  var labels = document.querySelectorAll('.label');
  for (var i = 0; i < labels.length; i++) labels[i].style.color = labelColor;
}

// name comes plain: the WebView decodes the javascript: URL that carries it.
function updateIcon(name, url) {
  icons[name] = url;
  showIcons();
}

function clearIcon() {
  icons = {};
  showIcons();
}

function showIcons() {
  var places = document.querySelectorAll('.icon');
  for (var i = 0; i < places.length; i++) {
    var url = icons[places[i].getAttribute('data-name')];
    places[i].style.backgroundImage = url ? 'url("' + url + '")' : '';
  }
}
