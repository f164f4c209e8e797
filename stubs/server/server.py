# Stand-in for the servers the Shahrnama city-map app talks to (accounts, sign-in, stats reports,
# update repository, map tiles, panoramas, short map links, search and the esup services), for
# local runs and tests only. Python 3 standard library only. One process listens on several
# 127.0.0.1 ports and dispatches on the Host header (port ignored) and the path (case-insensitive).
# A SOCKS5 port serves the servers the app names by a literal IP address the same way: the host
# (src/test/java/com/garmeria/host/HostRunner.java) points exactly those addresses at it.
# Run from anywhere: python3 stubs/server/server.py  (TLS cert/key are read from stubs/run/).
import base64, hashlib, json, math, os, re, secrets, ssl, struct, sys, threading, time, traceback
import uuid as uuidlib, zlib
from datetime import datetime, timedelta, timezone
from functools import lru_cache
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
RUN = os.environ.get('STUBS_RUN_DIR', os.path.join(HERE, '..', 'run'))
UPDATES = os.path.join(HERE, 'updates')
PORTS = [80, 443, 446, 1014, 1053, 2007, 4003, 8005, 8007, 8104, 8105]
TLS_PORTS = {443, 446}
SOCKS_PORT = 1080
TEHRAN_TZ = timezone(timedelta(hours=3, minutes=30))
LOCK = threading.Lock()
LOG = []  # (unix time, host, path, status, id query value): the stats count from this
STATS_EXCLUDED = {'reports.example', 'stubs.local'}  # the reports host itself and the health check

def now_ms():
    return int(time.time() * 1000)

def net_date(ms, offset=''):
    return '/Date(%d%s)/' % (ms, offset)

def parse_net_date(s):
    """'/Date(1500000000000+0330)/' or a bare number -> epoch ms, else None."""
    m = re.search(r'(-?\d+)', str(s or ''))
    return int(m.group(1)) if m else None

def new_token():
    return secrets.token_hex(16)  # hex only: the app's cookie parser splits on '='

# ---------------------------------------------------------------- responses and routing
class Resp:
    def __init__(self, status=200, body=b'', ctype='text/plain; charset=utf-8', headers=()):
        self.status, self.ctype, self.headers = status, ctype, list(headers)
        self.body = body.encode('utf-8') if isinstance(body, str) else body

def text(s, status=200, headers=()):
    return Resp(status, str(s), headers=headers)

def js(obj, status=200, headers=()):
    return Resp(status, json.dumps(obj, ensure_ascii=False), 'application/json; charset=utf-8', headers)

def html(s, status=200):
    return Resp(status, s, 'text/html; charset=utf-8')

def redirect(url):
    return Resp(302, '', headers=[('Location', url)])

NOT_FOUND = lambda: text('not found', 404)
ROUTES = []  # (host, compiled path regex, methods, handler)

def route(hosts, pattern, methods='GET'):
    def deco(fn):
        for h in hosts.split():
            ROUTES.append((h, re.compile(pattern, re.I), methods.split(), fn))
        return fn
    return deco

class Req:
    def __init__(self, method, host, path, query, headers, body):
        self.method, self.host, self.path, self.headers, self.body = method, host, path, headers, body
        self.q = {}
        for k, v in parse_qsl(query, keep_blank_values=True):
            self.q.setdefault(k.lower(), v)
        self.cookies = {}
        for part in (headers.get('Cookie') or '').split(';'):
            k, _, v = part.strip().partition('=')
            if k and k.lower() not in ('domain', 'path', '$version', '$path', '$domain'):
                self.cookies[k] = v.strip().strip('"')

    def json(self):
        """The body as a JSON object, or None when it is not one."""
        try:
            obj = json.loads(self.body.decode('utf-8-sig') or 'null')
            return obj if isinstance(obj, dict) else None
        except (ValueError, UnicodeDecodeError):
            return None

    def ints(self, *names):
        try:
            return [int(self.q[n]) for n in names]
        except (KeyError, ValueError):
            return None

def dispatch(req):
    wrong_method = False
    for host, rx, methods, fn in ROUTES:
        m = rx.fullmatch(req.path) if host == req.host else None
        if m:
            if req.method in methods or (req.method == 'HEAD' and 'GET' in methods):
                return fn(req, *m.groups())
            wrong_method = True
    return text('method not allowed', 405) if wrong_method else NOT_FOUND()

@route('stubs.local', r'/ping')
def ping(req):
    return text('pong')

# ---------------------------------------------------------------- PNG drawing
def png(w, h, rows):
    """rows: list of h RGB byte strings of w*3 bytes each."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = b''.join(b'\0' + r for r in rows)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 6)) + chunk(b'IEND', b''))

def picture(w, h, fill, edge, grid=0, band=None):
    """fill colour, 1-px edge colour border, optional grid lines (edge colour) every `grid` px and an
    optional horizontal band (y0, y1, colour) inside the border."""
    def row(c, line=False):
        px = [bytes(edge) if line or x in (0, w - 1) or (grid and x % grid == 0) else bytes(c) for x in range(w)]
        return b''.join(px)
    plain, line = row(fill), row(fill, True)
    banded = row(band[2]) if band else None
    rows = []
    for y in range(h):
        if y in (0, h - 1) or (grid and y % grid == 0):
            rows.append(line)
        elif band and band[0] <= y < band[1]:
            rows.append(banded)
        else:
            rows.append(plain)
    return png(w, h, rows)

def id_colour(*parts):
    return tuple(hashlib.md5('/'.join(map(str, parts)).encode()).digest()[:3])

@lru_cache(maxsize=1024)
def map_tile(source, tint, x, y, z):
    """256x256 map tile: fill = average of the source family's tint and md5('source/x/y/z')[:3],
    border and 64-px grid in half that colour."""
    fill = tuple((t + c) // 2 for t, c in zip(tint, id_colour(source, x, y, z)))
    return picture(256, 256, fill, tuple(c // 2 for c in fill), grid=64)

def tile_resp(source, tint, x, y, z):
    if not 0 <= z <= 22 or not (0 <= x < 2 ** z and 0 <= y < 2 ** z):
        return NOT_FOUND()
    return Resp(200, map_tile(source, tint, x, y, z), 'image/png')

# ---------------------------------------------------------------- A. accounts (services.example)
ACCOUNTS = {  # address (lower case) -> record; registrations are added in memory
    'city.admin@corp.example': dict(Password='city123', FirstName='City', LastName='Admin', MobilePhone='09120000001'),
    'stats.admin@corp.example': dict(Password='stats123', FirstName='Stats', LastName='Admin', MobilePhone='09120000002'),
    'user.one@example.com': dict(Password='user123', FirstName='User', LastName='One', MobilePhone='09120000003'),
}
ACC = '/ProfileManager/AccountProvider.svc/json/'

@route('services.example', ACC + 'register', 'POST')
def register(req):
    b = req.json() or {}
    name, pw = b.get('AccountName'), b.get('Password')
    if not (isinstance(name, str) and re.fullmatch(r'[^@\s]+@[^@\s]+\.[^@\s]+', name.strip())
            and isinstance(pw, str) and pw):
        return text('0')
    with LOCK:
        if name.strip().lower() in ACCOUNTS:
            return text('0')
        ACCOUNTS[name.strip().lower()] = {k: str(b.get(k) or '') for k in ('Password', 'FirstName', 'LastName', 'MobilePhone')}
    return text('1')

@route('services.example', ACC + 'authenticate')
def authenticate(req):
    acc = ACCOUNTS.get(req.q.get('accountname', '').strip().lower())
    return text('-1' if acc is None else '1' if acc['Password'] == req.q.get('password') else '0')

# ---------------------------------------------------------------- B. Man sign-in (account.manmail.ir)
MAN_CLIENTS = {'123': '123'}  # clientId -> clientSecret
MAN_USERS = {'reza': 'reza123', 'sara': 'sara123'}
MAN_KEYS = {}  # loginKey -> expiry (unix s)
MAN_REFRESH = {}  # refresh token -> username
MAN = 'account.manmail.ir'

@route(MAN, r'/api/client/getCurrentTime')
def man_time(req):
    return js({'timestamp': int(time.time())})

@route(MAN, r'/api/client/loginKey', 'PUT POST')
def man_login_key(req):
    b = req.json() or {}
    secret = MAN_CLIENTS.get(str(b.get('clientId')))
    try:
        t = int(str(b.get('time')))
    except ValueError:
        t = None
    if secret is None or t is None or abs(time.time() - t) > 300:
        return js({'error': 'unknown client or stale time'}, 403)
    if b.get('hash') != hashlib.sha256((secret + str(t)).encode()).hexdigest().upper():
        return js({'error': 'bad hash'}, 403)
    key = new_token()
    with LOCK:
        MAN_KEYS[key] = time.time() + 600
    return js({'loginKey': key})

def man_key_ok(key):
    return MAN_KEYS.get(key, 0) > time.time()

ERROR_PAGE = '<html><body><h1>404</h1><p>The permission token is unknown or expired.</p></body></html>'

@route(MAN, r'/oauth2/index\.xhtml')
def man_index(req):
    key = req.q.get('permission_token', '')
    if not man_key_ok(key):
        return html(ERROR_PAGE, 404)
    return html('<html><head><title>Man sign-in</title></head><body><h1>Sign in with Man</h1>'
                '<form method="GET" action="/oauth2/login"><input type="hidden" name="permission_token" value="%s">'
                '<label>Username <input type="text" name="username"></label>'
                '<label>Password <input type="password" name="password"></label>'
                '<input type="submit" value="Sign in"></form></body></html>' % key)

@route(MAN, r'/oauth2/login')
def man_login(req):
    key, user = req.q.get('permission_token', ''), req.q.get('username', '')
    with LOCK:
        if not man_key_ok(key):
            return html(ERROR_PAGE, 404)
        del MAN_KEYS[key]
        if MAN_USERS.get(user) is not None and MAN_USERS[user] == req.q.get('password'):
            token = new_token()
            MAN_REFRESH[token] = user
        else:
            token = 'reject'
    # username must stay the first parameter and refresh_token the last (the app cuts by position)
    return redirect('https://%s/oauth2/done?username=%s&refresh_token=%s' % (MAN, quote(user, safe=''), token))

@route(MAN, r'/oauth2/done')
def man_done(req):
    return html('<html><body><p>%s</p></body></html>' % (
        'Rejected' if req.q.get('refresh_token') == 'reject' else 'Signed in'))

@route(MAN, r'/api/client/getAccessToken', 'PUT POST')
def man_access(req):
    b = req.json() or {}
    user = MAN_REFRESH.get(str(b.get('refreshToken')))
    if str(b.get('clientId')) not in MAN_CLIENTS or user is None or user != str(b.get('username')):
        return js({'error': 'invalid refresh token'}, 401)
    return js({'accessToken': new_token()})

# ---------------------------------------------------------------- C. Google userinfo
GOOGLE_ACCOUNTS = {'tester.one@gmail.com': 'Tester One', 'tester.two@gmail.com': 'Tester Two'}

@route('www.googleapis.com', r'/oauth2/v1/userinfo')
def google_userinfo(req):
    tok = req.q.get('access_token', '')
    email = None
    if tok.startswith('ya29.') and re.fullmatch(r'[A-Za-z0-9_-]+', tok[5:]):
        try:
            email = base64.urlsafe_b64decode(tok[5:] + '=' * (-len(tok[5:]) % 4)).decode('utf-8')
        except (ValueError, UnicodeDecodeError):
            pass
    if email not in GOOGLE_ACCOUNTS:
        return js({'error': 'invalid_token'}, 401)
    gid = str(10 ** 20 + int(hashlib.md5(email.encode()).hexdigest()[:15], 16))  # stable, 21 digits
    return js({'id': gid, 'email': email, 'verified_email': True, 'name': GOOGLE_ACCOUNTS[email]})

# ---------------------------------------------------------------- D. stats reports (reports.example)
REPORT_USERS = {'stats-user@example': 'PASSWORD_PLACEHOLDER'}
REPORT_SESSIONS = set()

@route('reports.example', r'/reports/Authentication\.svc/json/Logon', 'POST')
def report_logon(req):
    b = req.json() or {}
    if b.get('userName') not in REPORT_USERS or REPORT_USERS[b['userName']] != b.get('password'):
        return js(False)
    tok = new_token()
    with LOCK:
        REPORT_SESSIONS.add(tok)
    return js(True, headers=[('Set-Cookie', '.ASPXFORMSAUTH=%s; path=/' % tok)])

def tehran_day(t):
    return datetime.fromtimestamp(t, TEHRAN_TZ).date()

REPORT_COUNTERS = {  # name -> function(list of log entries) -> number
    'Requests': len,
    'BlockedRequests': lambda es: sum(1 for e in es if e[3] >= 400),
    'Users': lambda es: len({e[4] for e in es if e[4]}),
    'AndroidDownloads': lambda es: sum(1 for e in es if e[3] == 200 and e[2].lower().endswith('.apk')),
}

@route('reports.example', r'/reports/ShahrnamaReports\.svc/json/Get(Total)?(\w+?)Count', 'POST')
def report(req, total, name):
    if req.cookies.get('.ASPXFORMSAUTH') not in REPORT_SESSIONS:
        return js({'error': 'not signed in'}, 401)
    counter = next((f for n, f in REPORT_COUNTERS.items() if n.lower() == name.lower()), None)
    if counter is None:
        return NOT_FOUND()
    with LOCK:
        entries = [e for e in LOG if e[1] not in STATS_EXCLUDED]
    if not total:
        ms = parse_net_date((req.json() or {}).get('datetime'))
        if ms is None:
            return js({'error': 'datetime expected'}, 400)
        day = tehran_day(ms / 1000)
        entries = [e for e in entries if tehran_day(e[0]) == day]
    return text(counter(entries))

# ---------------------------------------------------------------- E. update repository (updates.example)
def find_ci(parent, name):
    """The entry of directory parent whose name equals name case-insensitively, or None."""
    try:
        return next((n for n in sorted(os.listdir(parent)) if n.lower() == name.lower()), None)
    except OSError:
        return None

def update_folder(name):
    real = find_ci(UPDATES, name) if name not in ('.', '..') else None
    return os.path.join(UPDATES, real) if real and os.path.isdir(os.path.join(UPDATES, real)) else None

@route('updates.example', r'/([^/]+)/version\.txt')
def version_txt(req, folder):
    d = update_folder(folder)
    if d is None:
        return NOT_FOUND()
    static = find_ci(d, 'version.txt')
    if static:
        with open(os.path.join(d, static), 'rb') as f:
            return Resp(200, f.read())
    apks = [(int(m.group(1)), n) for n in os.listdir(d) if (m := re.fullmatch(r'.+-(\d+)\.apk', n, re.I))]
    if not apks:
        return NOT_FOUND()
    n, fname = max(apks)
    with open(os.path.join(d, fname), 'rb') as f:
        digest = hashlib.md5(f.read()).hexdigest().upper()
    return text('%d %d %d %s' % (n, n, 1 if find_ci(d, 'mandatory') else 0, digest))

@route('updates.example', r'/([^/]+)/([^/]+\.apk)')
def apk(req, folder, name):
    d = update_folder(folder)
    real = find_ci(d, name) if d else None
    if not real:
        return NOT_FOUND()
    with open(os.path.join(d, real), 'rb') as f:
        return Resp(200, f.read(), 'application/vnd.android.package-archive')

# ---------------------------------------------------------------- F. map tiles
TILE_SECRET = '0123456789abcdef'
KEYED_TINT, LAYER_TINT, TEHRAN_TINT = (230, 70, 70), (70, 210, 90), (70, 100, 230)
GOOGLE_TINTS = {'map': (245, 225, 130), 'earth': (100, 80, 50)}

def keyed_tile(req):
    xyz = req.ints('x', 'y', 'z')
    if xyz is None or 'key' not in req.q:
        return text('x, y, z and Key expected', 400)
    x, y, z = xyz
    if req.q.get('r') != hashlib.md5((str(z + x + y) + TILE_SECRET).encode()).hexdigest():
        return text('bad signature', 403)
    return tile_resp(req.host + '/keyed', KEYED_TINT, x, y, z)

route('tileserver1.example', r'/MapTileEngine/MapTile\.ashx')(keyed_tile)
route('tileserver3.example', r'/MapTile\.ashx')(keyed_tile)

LAYER_BASES = '''tileserver2.example/TileServer/TileProvider.ashx tileserver3.example/TileProvider.ashx
tileserver4.example/TileServer/TileProvider.ashx tileserver5.example/TileProvider.ashx
tileserver6.example/TileProvider.ashx tileserver7.example/TileServer/TileProvider.ashx
tileserver8.example/TileProvider.ashx tileserver9.example/TileProvider.ashx
tileserver10.example/Map/TileProvider/TileProvider.ashx tileserver11.example/TileServer/TileProvider.ashx
203.0.113.10/Map/TileServer/TileProvider.ashx 203.0.113.20/TileProvider.ashx'''

def layer_tile(req):
    xyz = req.ints('x', 'y', 'z')
    if xyz is None or not req.q.get('maptype'):
        return text('x, y, z and mapType expected', 400)
    return tile_resp(req.host + '/' + req.q['maptype'], LAYER_TINT, *xyz)

for base in LAYER_BASES.split():
    h, _, p = base.partition('/')
    route(h, re.escape('/' + p))(layer_tile)

@route('map.tehran.ir', r'/tehran-mobile/(\d+)/(\d+)/(\d+)\.png')
def tehran_tile(req, z, x, y):
    return tile_resp('tehran', TEHRAN_TINT, int(x), int(y), int(z))

@route('mt0.google.com', r'/vt/(.*)')
def google_tile(req, params):  # parameters sit in the path: /vt/&x=..&y=..&z=.. or /vt/lyrs=y&x=..
    q = {k.lower(): v for k, v in parse_qsl(params, keep_blank_values=True)}
    req.q = {**req.q, **q}
    xyz = req.ints('x', 'y', 'z')
    if xyz is None:
        return text('x, y, z expected', 400)
    kind = 'earth' if q.get('lyrs') == 'y' else 'map'
    return tile_resp('google-' + kind, GOOGLE_TINTS[kind], *xyz)

# ---------------------------------------------------------------- G. panoramas
PANO_CITIES = {  # host: (service path, tile path, {layer id: capture date})
    'alpha.example': ('/GisProxy_/PanoService/', '/PanoServer2/', {1: '2013-08-15', 201: '2015-10-20'}),
    'bravo.example': ('/PanoService/', '/', {661: '2013-05-10', 1990: '2012-06-01', 4: '2011-09-01'}),
    'charlie.example': ('/GisProxy/PanoService/', '/PanoServer2/', {1: '2015-09-12'}),
    'delta.example': ('/GisProxy/PanoService/', '/PanoServer2/', {}),
    'echo.example': ('/GisProxy/PanoService/', '/PanoServer/', {}),
    'foxtrot.example': ('/GisProxy/PanoService/', '/PanoServer/', {}),
    'golf.example': ('/GisProxy/PanoService/', '/PanoServer2/', {101: '2017-07-10', 1: '2013-09-01'}),
    'hotel.example': ('/GisProxy/PanoService/', '/PanoServer2/', {}),
    'india.example': ('/GisProxy/PanoService/', '/PanoServer2/', {}),
    'juliet.example': ('/GisProxy/PanoService/', '/PanoServer2/', {}),
    'kilo.example': ('/GisProxy/PanoService/', '/PanoServer2/', {}),
    '203.0.113.10': ('/GisProxy/PanoService/', '/PanoServer2/', {1: '2013-10-05'}),  # Qazvin
    '203.0.113.20': ('/gisproxy/panoservice/', '/PanoServer2/', {1: '2014-10-10'}),  # Yasouj
    '10.144.43.120': ('/gisproxy/panoservice/', '/PanoServer2/', {1: '2015-11-01'}),  # Yazd
}

def track(prefix, lat, lng, angle, n, layers):
    """n points 10 m apart starting at (lat, lng) along angle (degrees counter-clockwise from east,
    as the app reads it: neighbour = centre + (cos, sin)(angle) * 10 m in UTM easting/northing), one
    panorama per point and layer, id '<prefix>-<layer>-<point number>'."""
    a = math.radians(angle)
    return [dict(id='%s-%d-%02d' % (prefix, layer, i + 1), layer=layer, angle=angle,
                 lat=round(lat + 10 * i * math.sin(a) / 110950, 7),
                 lng=round(lng + 10 * i * math.cos(a) / (111320 * math.cos(math.radians(lat))), 7))
            for i in range(n) for layer in layers]

PANOS = {  # host -> stored panoramas
    'alpha.example': track('tehran', 35.69990, 51.34200, 0, 8, [1, 201])  # Azadi St, heading east
    + track('azadi', 35.69970, 51.33800, 0, 3, [1, 201]),  # Azadi Square
    'bravo.example': track('mashhad', 36.28700, 59.61570, 90, 5, [661, 1990]),  # by the shrine, north
    'charlie.example': track('esfahan', 32.65600, 51.67760, 90, 4, [1]),  # Naqsh-e Jahan Square
    'golf.example': track('ramsar', 36.92000, 50.65000, 0, 4, [101, 1]),
    '203.0.113.10': track('qazvin', 36.26900, 50.00400, 0, 4, [1]),  # Sabzeh Meydan, heading east
    '203.0.113.20': track('yasouj', 30.66800, 51.58800, 90, 4, [1]),
    '10.144.43.120': track('yazd', 31.89400, 54.36800, 0, 4, [1]),  # by Amir Chakhmaq
}
BROKEN_PANOS = {'tehran-1-08'}  # level-0 tile missing (404), preview fine
PANO_RADIUS = 30

def metres(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    h = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 2 * 6371008.8 * math.asin(math.sqrt(h))

def pano_data(req):
    b = req.json()
    try:
        lng, lat = float(b['lng']), float(b['lat'])
        layers = {int(v) for v in b['layers']}
    except (TypeError, KeyError, ValueError):
        return js({'error': 'lng, lat and layers expected'}, 400)
    near = [(metres(lat, lng, p['lat'], p['lng']), p) for p in PANOS.get(req.host, []) if p['layer'] in layers]
    near = [(d, p) for d, p in near if d <= PANO_RADIUS]
    if not near:
        return js({'Feature': None})
    p = min(near, key=lambda dp: dp[0])[1]
    day = datetime.strptime(PANO_CITIES[req.host][2][p['layer']], '%Y-%m-%d').replace(hour=12, tzinfo=TEHRAN_TZ)
    return js({'Feature': {'cd': p['id'], 'CenterX': p['lng'], 'CenterY': p['lat'], 'Angle': p['angle'],
                           'TStamp': net_date(int(day.timestamp() * 1000), '+0330')}})

PANO_TILES = {0: (1, 1, 256, 128), 1: (2, 1, 128, 128), 2: (4, 2, 128, 128)}  # z: (columns, rows, w, h)

@lru_cache(maxsize=512)
def pano_png(pid, x, y, z):
    """Preview (z None): 256x128 in the id colour md5(id)[:3] with a lighter horizon band.
    Tile: fill = (40 + 80*z, 30 + 50*x, 60 + 120*y), so placement is checkable from the colour;
    1-px border and an 8-px band across the middle in the id colour."""
    idc = id_colour(pid)
    if z is None:
        return picture(256, 128, idc, (0, 0, 0), band=(60, 68, tuple(min(255, c + 80) for c in idc)))
    w, h = PANO_TILES[z][2:]
    return picture(w, h, (40 + 80 * z, 30 + 50 * x, 60 + 120 * y), idc, band=(h // 2 - 4, h // 2 + 4, idc))

def pano_tile(req):
    pid = req.q.get('cd', '')
    if not any(p['id'] == pid for p in PANOS.get(req.host, [])):
        return NOT_FOUND()
    if req.q.get('preview', '').lower() == 'true':
        return Resp(200, pano_png(pid, None, None, None), 'image/png')
    xyz = req.ints('x', 'y', 'z')
    if xyz is None:
        return text('x, y, z or preview expected', 400)
    x, y, z = xyz
    if z not in PANO_TILES or not (0 <= x < PANO_TILES[z][0] and 0 <= y < PANO_TILES[z][1]) \
            or (z == 0 and pid in BROKEN_PANOS):
        return NOT_FOUND()
    return Resp(200, pano_png(pid, x, y, z), 'image/png')

for h, (service, tiles, _) in PANO_CITIES.items():
    route(h, re.escape(service) + 'GetPanoDataInLayers', 'POST')(pano_data)
    route(h, re.escape(tiles) + r'PanoSphereProvider\.ashx')(pano_tile)

# ---------------------------------------------------------------- H. short map links
PLACES = {  # code -> (title, lng, lat)
    'azadi': ('Azadi Tower', 51.3380, 35.6997),
    'milad': ('Milad Tower', 51.3753, 35.7448),
    'golestan': ('Golestan Palace', 51.4200, 35.6797),
}

@route('goo.gl', r'/maps/([^/]+)')
def short_link(req, code):
    return redirect('https://maps.google.com/maps/place/' + code) if code in PLACES else NOT_FOUND()

@route('maps.google.com', r'/maps/place/([^/]+)')
def place_page(req, code):
    if code not in PLACES:
        return NOT_FOUND()
    title, lng, lat = PLACES[code]
    return html('<!DOCTYPE html><html><head><title>%s - Google Maps</title></head><body>'
                '<script>window.APP_INITIALIZATION_STATE=null;cacheResponse(%s);</script></body></html>'
                % (title, json.dumps([[[title, lng, lat]]], ensure_ascii=False)))

# ---------------------------------------------------------------- I. search (search.example)
GAZETTEER = {  # city -> [(English name, Persian name, lat, lng)]
    'tehran': [
        ('Azadi Tower', 'برج آزادی', 35.6997, 51.3380), ('Milad Tower', 'برج میلاد', 35.7448, 51.3753),
        ('Golestan Palace', 'کاخ گلستان', 35.6797, 51.4200), ('Tehran Grand Bazaar', 'بازار بزرگ تهران', 35.6760, 51.4230),
        ('Tajrish Square', 'میدان تجریش', 35.8048, 51.4337), ('Imam Khomeini Square', 'میدان امام خمینی', 35.6858, 51.4214),
        ('Laleh Park', 'پارک لاله', 35.7121, 51.3893), ('Mellat Park', 'پارک ملت', 35.7785, 51.4140),
        ('Tabiat Bridge', 'پل طبیعت', 35.7536, 51.4216), ("Sa'dabad Complex", 'مجموعه سعدآباد', 35.8210, 51.4230),
        ('Niavaran Palace', 'کاخ نیاوران', 35.8118, 51.4705), ('Enghelab Square', 'میدان انقلاب', 35.7009, 51.3911),
        ('Vanak Square', 'میدان ونک', 35.7575, 51.4100), ('University of Tehran', 'دانشگاه تهران', 35.7036, 51.3961),
    ],
    'mashhad': [
        ('Imam Reza Shrine', 'حرم امام رضا', 36.2880, 59.6157), ('Mashhad Railway Station', 'ایستگاه راه آهن مشهد', 36.3118, 59.6000),
        ('Kooh Sangi Park', 'پارک کوه سنگی', 36.2640, 59.5835), ('Mellat Park Mashhad', 'پارک ملت مشهد', 36.3190, 59.5460),
        ('Ferdowsi University', 'دانشگاه فردوسی', 36.3120, 59.5260), ('Tomb of Nader Shah', 'آرامگاه نادرشاه', 36.2925, 59.6025),
        ('Vakilabad Park', 'پارک وکیل آباد', 36.3420, 59.4700),
    ],
}
EARTH_R = 6378137.0

def mercator(lat, lng):
    return EARTH_R * math.radians(lng), EARTH_R * math.log(math.tan(math.pi / 4 + math.radians(lat) / 2))

@route('search.example', r'/(\w+)/SearchService\.svc/json/Search')
def search(req, city):
    places = GAZETTEER.get(city.lower())
    if places is None:
        return NOT_FOUND()
    q = req.q.get('q', '').strip().casefold()
    try:
        page = max(1, int(req.q.get('page') or 1))
        box = [float(req.q[k]) for k in ('left', 'bottom', 'right', 'top')] if 'left' in req.q else None
    except (ValueError, KeyError):
        return js({'error': 'bad page or bounds'}, 400)
    hits = []
    for en, fa, lat, lng in places if q else []:
        x, y = mercator(lat, lng)
        if box and not (box[0] <= x <= box[2] and box[1] <= y <= box[3]):
            continue
        name = en if q in en.casefold() else fa if q in fa.casefold() else None
        if name:
            hits.append({'Caption': name, 'Longitude': lng, 'Latitude': lat})
    hits.sort(key=lambda r: r['Caption'].casefold())
    return js({'ResultsCount': len(hits), 'Results': hits[(page - 1) * 5: page * 5]})

# ---------------------------------------------------------------- J. esup services (esup.example)
ESUP = 'esup.example'
PERM_MESSAGES = '8bc08032-8905-43d1-a048-3b9d6630b6c7'
ESUP_USERS = [  # the first user is granted PERM_MESSAGES, the second is denied it, others have none
    dict(FirstName='Ali', LastName='Rezaei', Mobile='09121234567', Uuid='0b8f7c2e-1a11-4c51-9b0e-5d2f8a6e1001',
         Email='ali.rezaei@esup.example', Password='ali123', Permissions={PERM_MESSAGES: True}),
    dict(FirstName='Sara', LastName='Ahmadi', Mobile='09122345678', Uuid='0b8f7c2e-1a11-4c51-9b0e-5d2f8a6e1002',
         Email='sara.ahmadi@esup.example', Password='sara123', Permissions={PERM_MESSAGES: False}),
    dict(FirstName='رضا', LastName='کریمی', Mobile='09351234567', Uuid='0b8f7c2e-1a11-4c51-9b0e-5d2f8a6e1003',
         Email='reza.karimi@esup.example', Password='reza123', Permissions={}),
    dict(FirstName='مریم', LastName='حسینی', Mobile='09191234567', Uuid='0b8f7c2e-1a11-4c51-9b0e-5d2f8a6e1004',
         Email='maryam.hosseini@esup.example', Password='maryam123', Permissions={}),
]
ESUP_SESSIONS = {}  # .ASPXAUTH value -> user
ESUP_ENUMS = {'EumStatus': ['Open', 'Closed', 'Pending'], 'EumPriority': ['Low', 'Normal', 'High']}
ESUP_CIS = {'CI_Region': ['North', 'South', 'East', 'West'], 'CI_Unit': ['Water', 'Power', 'Roads', 'Parks', 'Waste']}
TOPIC_ROOT = 'esup/'
GLOBAL_TOPIC = TOPIC_ROOT + 'Messages/Global'
MESSAGES = []  # {'topic', 'at' (ScheduledAt ms), 'msg' (ChatMessage dict)}

def public_user(u):
    return {k: u[k] for k in ('FirstName', 'LastName', 'Mobile', 'Uuid')}

def esup_route(service, name):
    """Registers a POST handler that runs only with a valid .ASPXAUTH cookie."""
    def deco(fn):
        def guarded(req):
            user = ESUP_SESSIONS.get(req.cookies.get('.ASPXAUTH'))
            return fn(req, user) if user else js({'error': 'not signed in'}, 401)
        route(ESUP, r'/%s\.svc/json/%s' % (service, name), 'POST')(guarded)
        return fn
    return deco

@route(ESUP, r'/SecurityService\.svc/json/Login', 'POST')
def esup_login(req):
    b = req.json() or {}
    name = str(b.get('userName') or '').strip().lower()
    user = next((u for u in ESUP_USERS if name in (u['Email'].lower(), u['Mobile'])), None)
    if user is None or user['Password'] != b.get('password'):
        return js({'error': 'wrong user name or password'}, 401)
    tok = new_token()
    with LOCK:
        ESUP_SESSIONS[tok] = user
    perms = [{'Granted': g, 'Identifier': {'Value': p}} for p, g in user['Permissions'].items()]
    return js({'LoginResult': {'User': public_user(user), 'Permissions': perms}},
              headers=[('Set-Cookie', '.ASPXAUTH=%s; domain=%s; path=/' % (tok, ESUP))])

@esup_route('SecurityService', 'SearchUsersPaging')
def esup_search_users(req, me):
    b = req.json() or {}
    pu = b.get('pUser') if isinstance(b.get('pUser'), dict) else {}
    if pu.get('Uuid'):
        found = [u for u in ESUP_USERS if u['Uuid'].lower() == str(pu['Uuid']).lower()]
    else:
        crit = [(f, str(pu[f]).casefold()) for f in ('Email', 'LastName', 'Mobile') if pu.get(f)]
        found = [u for u in ESUP_USERS if not crit or any(
            t in u[f].casefold() or t in u['FirstName'].casefold() for f, t in crit)]
    try:
        index, size = max(0, int(b.get('PageIndex') or 0)), max(1, int(b.get('PageSize') or 10))
    except (TypeError, ValueError):
        return js({'error': 'bad paging'}, 400)
    return js({'UserList': [public_user(u) for u in found[index * size:(index + 1) * size]]})

def lookup(table, name):
    return next((v for k, v in table.items() if k.lower() == str(name).lower()), None)

@esup_route('CIService', 'GetEum')
def esup_eum(req, me):
    labels = lookup(ESUP_ENUMS, (req.json() or {}).get('pEumName'))
    return js({'GetEumResult': labels and [{'Count': i + 1, 'Label': l} for i, l in enumerate(labels)]})

@esup_route('CIService', 'GetCI')
def esup_ci(req, me):
    texts = lookup(ESUP_CIS, (req.json() or {}).get('PCiName'))
    return js({'GetCIResult': texts and [{'Number': i + 1, 'Text': t} for i, t in enumerate(texts)]})

def set_prop(props, key, value):
    props[:] = [p for p in props if not (isinstance(p, dict) and p.get('Key') == key)] + [{'Key': key, 'Value': value}]

def store_message(msg, topic, at):
    """Stamps msg (a ChatMessage dict) as sent/scheduled at `at` ms on topic and keeps it."""
    mid = str(uuidlib.uuid4())
    msg['SentAt'] = net_date(at)
    props = msg['Properties'] = [p for p in msg.get('Properties') or [] if isinstance(p, dict)]
    set_prop(props, 'ScheduledMessage', json.dumps({'Id': mid, 'ScheduledAt': net_date(at), 'Status': topic}))
    if not any(p.get('Key') == 'message' for p in props):
        props.append({'Key': 'message', 'Value': msg.get('Description') or msg.get('Title') or ''})
    with LOCK:
        MESSAGES.append({'topic': topic, 'at': at, 'msg': msg})
    return mid

def message_topic(msg):
    reqs = msg.get('Requests')
    props = reqs[0].get('Properties') if isinstance(reqs, list) and reqs and isinstance(reqs[0], dict) else None
    for p in props if isinstance(props, list) else []:
        if isinstance(p, dict) and str(p.get('Key')).lower() == 'topic' and p.get('Value'):
            return str(p['Value'])
    return GLOBAL_TOPIC

@esup_route('NotificationService', 'SaveNotification')
def esup_save(req, me):
    msg = (req.json() or {}).get('notification')
    if not isinstance(msg, dict) or ('Properties' in msg and not isinstance(msg['Properties'], list)):
        return js({'error': 'notification expected'}, 400)
    return js({'SaveNotificationResult': store_message(msg, message_topic(msg), now_ms())})

def topic_matches(pattern, topic):
    """MQTT-like: '+' matches one level, '#' the rest, a trailing '/' means 'this prefix'."""
    prefix = pattern.endswith('/')
    pl, tl = pattern.rstrip('/').split('/'), topic.split('/')
    if pl[-1] == '#':
        prefix, pl = True, pl[:-1]
    if len(tl) < len(pl) or (not prefix and len(tl) != len(pl)):
        return False
    return all(p in ('+', t) for p, t in zip(pl, tl))

@esup_route('NotificationService', 'GetHistoricalNotificationsInTopic')
def esup_history(req, me):
    b = req.json() or {}
    patterns = [p for p in str(b.get('topic') or '').split('|') if p]
    to = parse_net_date(b.get('to')) if b.get('to') is not None else now_ms()
    try:
        count = int(b.get('count') or 50)
    except (TypeError, ValueError):
        return js({'error': 'bad count'}, 400)
    if not patterns or to is None:
        return js({'error': 'topic and to expected'}, 400)
    with LOCK:
        hits = [m for m in MESSAGES if m['at'] < to and any(topic_matches(p, m['topic']) for p in patterns)]
    hits.sort(key=lambda m: -m['at'])
    return js({'GetHistoricalNotificationsInTopicResult': [m['msg'] for m in hits[:max(0, count)]]})

def seed_message(sender, topic, title, text_, at):
    return store_message({
        'Title': title, 'Description': text_, 'EventName': 'Message', 'AppPackage': 'com.garmeria.shahrnama',
        'DeviceId': str(uuidlib.uuid5(uuidlib.NAMESPACE_URL, 'device/' + sender['Uuid'])),
        'DisplayTitle': sender['FirstName'] + ' ' + sender['LastName'], 'UserName': sender['Email'],
        'UserId': sender['Uuid'], 'Properties': [{'Key': 'message', 'Value': text_}],
        'Requests': [{'Channel': 'Push', 'Recurrence': 'OneTime', 'Date': net_date(at),
                      'Id': str(uuidlib.uuid4()), 'Properties': [{'Key': 'Topic', 'Value': topic}]}],
    }, topic, at)

def seed_messages():
    start, hour = now_ms(), 3600 * 1000
    for i in range(60):  # one every 11 hours, newest one hour ago
        sender = ESUP_USERS[i % 2]
        seed_message(sender, GLOBAL_TOPIC, 'Notice %d' % (60 - i), 'City notice number %d' % (60 - i),
                     start - hour - i * 11 * hour)
    u = ESUP_USERS
    for n, (to, frm) in enumerate([(1, 0), (0, 1), (1, 0), (0, 2), (2, 0), (3, 1)]):
        topic = '%sMessages/Private/%s/%s' % (TOPIC_ROOT, u[to]['Uuid'], u[frm]['Uuid'])
        seed_message(u[frm], topic, 'Private %d' % (n + 1), 'Hello %s, private note %d' % (u[to]['FirstName'], n + 1),
                     start - (30 - n * 4) * hour)

# ---------------------------------------------------------------- HTTP plumbing
class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    server_version = 'ShahrnamaStandIn/1.0'
    timeout = 30

    def read_body(self):
        if 'chunked' in (self.headers.get('Transfer-Encoding') or '').lower():
            data = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if size == 0:
                    while self.rfile.readline().strip():
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        n = int(self.headers.get('Content-Length') or 0)
        return self.rfile.read(n) if n > 0 else b''

    def handle_any(self):
        parts = urlsplit(self.path)
        host = (self.headers.get('Host') or parts.hostname or '').strip().lower()
        host = re.sub(r':\d+$', '', host)
        path = parts.path if self.path.startswith(('/', 'http')) else '/' + self.path
        req = Req(self.command, host, path, parts.query, self.headers, self.read_body())
        try:
            resp = dispatch(req)
        except Exception:
            traceback.print_exc()
            resp = text('internal error', 500)
        entry = (time.time(), host, path, resp.status, req.q.get('id', ''))
        with LOCK:
            LOG.append(entry)
        print('%s %s %s %s%s -> %d' % (time.strftime('%H:%M:%S'), self.server.server_port, self.command,
                                       self.headers.get('Host') or host, self.path, resp.status), flush=True)
        self.send_response(resp.status)
        self.send_header('Content-Type', resp.ctype)
        self.send_header('Content-Length', str(len(resp.body)))
        self.send_header('Connection', 'close')
        for k, v in resp.headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(resp.body)
        self.close_connection = True

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_any

    def log_message(self, fmt, *args):
        pass  # handle_any prints one line per request

class Server(ThreadingHTTPServer):
    ctx = None

    def finish_request(self, request, client_address):
        # TLS handshake here, in the request's own thread, so a slow client cannot stall accept()
        if self.ctx:
            request.settimeout(30)
            try:
                request = self.ctx.wrap_socket(request, server_side=True)
            except (ssl.SSLError, OSError) as e:
                print('TLS handshake failed on %d: %s' % (self.server_port, e), flush=True)
                return
        try:
            super().finish_request(request, client_address)
        finally:
            if self.ctx:
                request.close()

def read_exactly(sock, n):
    data = b''
    while len(data) < n:
        chunk = sock.recv(n - len(data))
        if not chunk:
            raise OSError('closed during the SOCKS handshake')
        data += chunk
    return data

class SocksServer(Server):
    """SOCKS5, no authentication, CONNECT only: the connection is then served here as HTTP, as if it
    had reached the address asked for; its Host header picks the route."""

    def finish_request(self, request, client_address):
        try:
            version, count = read_exactly(request, 2)
            if version != 5 or 0 not in read_exactly(request, count):
                request.sendall(b'\x05\xff')
                return
            request.sendall(b'\x05\x00')
            _, command, _, kind = read_exactly(request, 4)
            read_exactly(request, {1: 4, 4: 16}.get(kind) or read_exactly(request, 1)[0])
            read_exactly(request, 2)  # the port: routes go by the Host header
            if command != 1:
                request.sendall(b'\x05\x07\x00\x01' + bytes(6))
                return
            request.sendall(b'\x05\x00\x00\x01' + bytes(6))
        except OSError:  # a port probe (stubs/up) or a client that gave up
            return
        super().finish_request(request, client_address)

def main():
    seed_messages()
    cert, key = os.path.join(RUN, 'cert.pem'), os.path.join(RUN, 'key.pem')
    ctx = None
    if os.path.exists(cert) and os.path.exists(key):
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(cert, key)
    else:
        print('no %s / %s: TLS ports %s disabled' % (cert, key, sorted(TLS_PORTS)), flush=True)
    servers = []
    for port in PORTS + [SOCKS_PORT]:
        if port in TLS_PORTS and ctx is None:
            continue
        try:
            s = (SocksServer if port == SOCKS_PORT else Server)(('127.0.0.1', port), Handler)
        except OSError as e:
            sys.exit('cannot listen on 127.0.0.1:%d: %s' % (port, e))
        s.ctx = ctx if port in TLS_PORTS else None
        servers.append(s)
    for s in servers:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print('stand-in server listening on 127.0.0.1 ports %s' % [s.server_port for s in servers], flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass

if __name__ == '__main__':
    main()
