#!/usr/bin/env python3
"""Stand-in for the app's own server, which cannot be had: it serves the calls that Utils.Constants and the
HTTPRequests classes build, from the seed data in seed.json beside it, and keeps accounts, favourites, ratings
and uploads in memory while it runs.

usage: python3 stubs/server.py [port]   (8080 by default; the app's base URL is http://localhost:<port>/)
"""
import base64
import json
import math
import os
import random
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
SEED = json.load(open(os.path.join(HERE, 'seed.json'), encoding='utf-8'))
USERS = {u['phone']: dict(u) for u in SEED['users']}
PUJAS = {p['puja_id']: p for p in SEED['pujas']}
VOTES = {pid: [float(p['rating'])] for pid, p in PUJAS.items()}
RATED = set()
FAVOURITES = {}
UPLOADS = {}
CODES = {}  # mobile number -> the last code sent to it by SMS
SMS_OUTBOX = os.environ.get('SMS_OUTBOX')
UPLOADED_IMAGES = {}
MAX_UPLOADS = 5
PUJA_KEYS = ('puja_id', 'name', 'address', 'image', 'image1', 'latitude', 'longitude', 'description',
             'description_bengali', 'is_updated_for', 'organizer')


def compact(value):
    return json.dumps(value, ensure_ascii=False, separators=(',', ':'))


def puja(p):
    row = {k: p[k] for k in PUJA_KEYS}
    votes = VOTES[p['puja_id']]
    row['rating'] = '%.1f' % (sum(votes) / len(votes))
    return row


def refused(error):
    return {'response': {'status': '0', 'error': error}}


def user_by_id(user_id):
    return next((u for u in USERS.values() if u['user_id'] == user_id), None)


def account(u):
    return {'status': '1', 'user_id': u['user_id'], 'name': u['name'], 'phone': u['phone']}


def login(q):
    u = USERS.get(q('mobile'))
    if u is None or u['password'] != q('password'):
        return refused('Invalid mobile number or password.')
    return {'response': account(u)}


def send_code(mobile):
    """Sends a fresh code to the phone by SMS; the answer never carries it. The SMS gateway's stand-in appends
    "<mobile> <code>" to the file that SMS_OUTBOX names, or prints it."""
    code = CODES[mobile] = '%06d' % random.randint(0, 999999)
    if SMS_OUTBOX:
        with open(SMS_OUTBOX, 'a', encoding='utf-8') as outbox:
            outbox.write('%s %s\n' % (mobile, code))
    else:
        print('SMS to %s: %s' % (mobile, code), flush=True)


def code_used(mobile, code):
    """True, once, for the code last sent to this phone."""
    if code == '' or CODES.get(mobile) != code:
        return False
    del CODES[mobile]
    return True


def register(q):
    mobile, name, password = q('mobile'), q('name'), q('password')
    if name == '' and password == '':
        # The app asks for a password-reset code through the registration URL with no name and password.
        u = USERS.get(mobile)
        if u is None:
            return refused('Mobile number not registered.')
        send_code(mobile)
        return {'response': {'status': '1', 'otp_sender': 'PUJAOTP', 'user_id': u['user_id']}}
    if mobile in USERS:
        return refused('Mobile number already registered.')
    if not code_used(mobile, q('otp')):
        return refused('Wrong OTP Entered.')
    u = {'user_id': str(max(int(x['user_id']) for x in USERS.values()) + 1), 'name': name, 'phone': mobile, 'password': password}
    USERS[mobile] = u
    return {'response': account(u)}


def sign_up_otp(q):
    if q('mobile') in USERS:
        return refused('Mobile number already registered.')
    send_code(q('mobile'))
    return {'response': {'status': '1'}}


def change_password(q):
    u = user_by_id(q('user_id'))
    if u is None:
        return refused('Unknown user.')
    if not code_used(u['phone'], q('otp')):
        return refused('Wrong OTP entered!')
    u['password'] = q('password')
    return {'response': {'status': '1'}}


def upload(body):
    data = json.loads(body.decode('iso-8859-1'))
    user_id = data.get('userid', '')
    if user_by_id(user_id) is None:
        return refused('Please login to upload photos.')
    mine = UPLOADS.setdefault(user_id, [])
    if len(mine) >= MAX_UPLOADS:
        return refused('You have already uploaded the maximum of %d images.' % MAX_UPLOADS)
    name = 'u%s_%d.jpg' % (user_id, len(UPLOADED_IMAGES) + 1)
    UPLOADED_IMAGES[name] = base64.b64decode(data['img'])
    mine.append({'image': name, 'puja_name': data.get('puja_name', '')})
    return {'response': {'status': '1'}}


def listing(rows):
    return {'response': rows if rows else None}


def add_favourite(q):
    favs = FAVOURITES.setdefault(q('user_id'), [])
    if q('puja_id') in favs or q('puja_id') not in PUJAS:
        return {'response': {'status': 0}}
    favs.append(q('puja_id'))
    return {'response': {'status': 1}}


def delete_favourite(q):
    favs = FAVOURITES.get(q('user_id'), [])
    if q('puja_id') not in favs:
        return {'success': False}
    favs.remove(q('puja_id'))
    return {'success': True}


def rate(q):
    key = (q('user_id'), q('puja_id'))
    if key in RATED or q('puja_id') not in PUJAS or user_by_id(q('user_id')) is None:
        return {'response': {'status': 0}}
    RATED.add(key)
    VOTES[q('puja_id')].append(float(q('rating')))
    return {'response': {'status': 1}}


def distance_km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 6371 * 2 * math.asin(math.sqrt(a))


def nearby(q):
    lat, lng, km = float(q('lat')), float(q('lng')), float(q('distance'))
    return {'response': [puja(p) for p in PUJAS.values()
                         if distance_km(lat, lng, float(p['latitude']), float(p['longitude'])) <= km]}


def numbered(rows, keys):
    """The flat numbered form that the search and mini gallery read: "1.name", "2.name", ... and "counter"."""
    out = {'success': 'true' if rows else 'false', 'counter': str(len(rows))}
    for i, row in enumerate(rows, 1):
        for k in keys:
            out['%d.%s' % (i, k)] = row[k]
    return out


def search(q):
    term = q('search').strip().lower()
    rows = [puja(p) for p in PUJAS.values() if term and term in p['name'].lower()]
    return numbered(rows, PUJA_KEYS + ('rating',))


def mini_gallery(q):
    p = PUJAS.get(q('puja_id'))
    return numbered([{'image': g} for g in (p['gallery'] if p else [])], ('image',))


def jagadharti(p):
    return {k: p[k] for k in ('puja_id', 'name', 'address', 'image', 'image1', 'latitude', 'longitude', 'description')}


def strip(rows, drop):
    return [{k: v for k, v in r.items() if k != drop} for r in rows]


GET = {
    '/api/login.php': login,
    '/api/register.php': register,
    '/api/otp.php': sign_up_otp,
    '/api/change_password.php': change_password,
    '/api/my_uploads.php': lambda q: listing(UPLOADS.get(q('user_id'), [])),
    '/api/favourites.php': lambda q: listing([puja(PUJAS[i]) for i in FAVOURITES.get(q('user_id'), [])]),
    '/api/add_favourite.php': add_favourite,
    '/api/rate.php': rate,
    '/api/famous_pujas.php': lambda q: {'response': [puja(p) for p in PUJAS.values() if p['famous']]},
    '/api/pujas.php': lambda q: {'response': [puja(p) for p in PUJAS.values()]},
    '/api/nearby_pujas.php': nearby,
    '/api/zones.php': lambda q: {'response': SEED['zones']},
    '/api/zone_pujas.php': lambda q: {'response': [puja(p) for p in PUJAS.values() if p['zone'] == q('cat_id')]},
    '/api/gallery_categories.php': lambda q: {'response': SEED['gallery_categories']},
    '/api/gallery.php': lambda q: {'response': [g for g in SEED['gallery'] if g['image_category'] == q('cat_id')]},
    '/api/nirghanta.php': lambda q: {'response': SEED['nirghanta']},
    '/api/packages.php': lambda q: {'response': SEED['packages']},
    '/api/events.php': lambda q: {'response': SEED['events']},
    '/api/awards.php': lambda q: {'response': SEED['awards']},
    '/api/contact_us.php': lambda q: {'response': SEED['contacts']},
    '/api/emergency_categories.php': lambda q: {'response': strip(SEED['emergency_categories'], 'contacts')},
    '/api/emergency_contacts.php': lambda q: {'response': next(
        (c['contacts'] for c in SEED['emergency_categories'] if c['cat_id'] == q('cat_id')), [])},
    '/api/message.php': lambda q: {'success': True, 'message': SEED['message']},
    '/jagadharti_puja/FetchList.php': lambda q: [jagadharti(p) for p in SEED['jagadharti_pujas']],
}
POST = {
    '/api/delete_favourite.php': delete_favourite,
    '/api/search.php': search,
    '/api/mini_gallery.php': mini_gallery,
    '/jagadharti_puja/FetchPhotos.php': lambda q: SEED['jagadharti_photos'].get(q('id'), []),
    '/jagadharti_puja/FetchListByID.php': lambda q: [jagadharti(p) for p in SEED['jagadharti_pujas'] if p['puja_id'] == q('id')],
    '/jagadharti_puja/FetchImages.php': lambda q: [{'id': str(i), 'image': img} for p in SEED['jagadharti_pujas']
                                                   if p['puja_id'] == q('id') for i, img in enumerate(p['images'], 1)],
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def send(self, status, ctype, body):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer(self, handler, params):
        q = lambda k: params.get(k, [''])[0]
        self.send(200, 'application/json; charset=utf-8', compact(handler(q)).encode('utf-8'))

    def do_GET(self):
        url = urlparse(self.path)
        if url.path in GET:
            return self.answer(GET[url.path], parse_qs(url.query, keep_blank_values=True))
        name = os.path.basename(url.path)
        if url.path.startswith('/uploads/user/') and name in UPLOADED_IMAGES:
            return self.send(200, 'image/jpeg', UPLOADED_IMAGES[name])
        path = os.path.join(HERE, 'images', name)
        if url.path.startswith('/uploads/') and name and os.path.isfile(path):
            return self.send(200, 'image/png', open(path, 'rb').read())
        self.send(404, 'text/plain; charset=utf-8', b'Not Found')

    def do_POST(self):
        url = urlparse(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        if url.path == '/api/upload.php':
            return self.send(200, 'application/json; charset=utf-8', compact(upload(body)).encode('utf-8'))
        if url.path in POST:
            return self.answer(POST[url.path], parse_qs(body.decode('utf-8'), keep_blank_values=True))
        self.send(404, 'text/plain; charset=utf-8', b'Not Found')

    def log_message(self, fmt, *args):
        pass


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('serving on http://localhost:%d/' % port, flush=True)
    server.serve_forever()
