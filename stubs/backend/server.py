#!/usr/bin/env python3
"""Stand-in for the Lemon app's web service (com.synotia.lemon).

The real backend is not available. This server was written from the app's own calls only:
network/apis/LemonApi.kt (39 form-encoded or multipart POSTs to *.php plus GET downloads by URL),
the answer and model classes in network/apis and network/model (their @SerializedName keys are the
contract), NetworkManager(.2).kt, login/LoginManager.kt and json/DateDeserializer.kt.

Python 3 standard library only. Start:  python3 stubs/backend/server.py [--port 8089] [--data FILE]
[--state FILE] [--reset]. It listens on 127.0.0.1, loads data.json, keeps the data in memory and
writes every change to a working copy (--state, default in the system temp dir), so data.json
stays clean. See README.md.
"""
import argparse, datetime, email.parser, email.policy, hashlib, http.cookies, io, json, math
import mimetypes, os, re, secrets, struct, sys, tempfile, threading, wave, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATE_FMT = "%Y-%m-%d %H:%M:%S"          # json/DateDeserializer.kt; read as UTC by the app
SEED_DATE = "2024-01-15 08:00:00"
COOKIE_NAME = "LEMONSESSID"
COOKIE_ERROR = "Cookie ERROR - cookie is not valid"   # network/NetworkManager.kt checkCall -> re-login
MAX_BODY = 20 * 1024 * 1024


def now():
    return datetime.datetime.now(datetime.timezone.utc).strftime(DATE_FMT)


def today():
    return datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%d")


# ---------------------------------------------------------------------------------------------
# Wire shapes: the JSON keys of each answer/model class with the default used when a record in
# the data lacks the key. "key" -> null, "key:0" -> int, "key:en" -> string, "key:@" -> seed date.
def tpl(spec):
    out = {}
    for item in spec.split():
        k, _, v = item.partition(":")
        out[k] = None if not _ else SEED_DATE if v == "@" else int(v) if v.lstrip("-").isdigit() else v
    return out


ADMIN = "system_user_admin_id:1"
CONTENT = tpl("id content_type:0 visible:1 only_in_course:0 system_user_id:1 " + ADMIN + " title sub_title "
              "description_header description thumbnail_url thumbnail_filename detail_image_url "
              "detail_image_filename content_url content_file_name content_file_type banner_image_url "
              "banner_image_filename category category_id language:en file_size file_duration suitable_for "
              "correct_count_for_test_finished:0 downloads:0 comment vote_count:0 vote_sum:0 points:0 "
              "last_notification_sent crDate:@ mdDate:@ image_mdDate:@ banner_sort:0 sort:0 has_banner:0")
COURSE = tpl("id system_user_id:1 " + ADMIN + " title sub_title description_header description thumbnail_url "
             "thumbnail_filename detail_image_url detail_image_filename banner_image_url banner_image_filename "
             "background_image_url background_image_filename background_result_image_url "
             "background_result_image_filename category category_id language:en visible:1 forced_order:0 "
             "certificate:0 certificate_valid_days:0 correct_count_for_certificate:0 warning_days:0 points:0 "
             "points_test_certificate:0 duration comment last_notification_sent crDate:@ mdDate:@ image_mdDate:@ "
             "banner_sort:0 sort:0 has_banner:0 certificate_template_url certificate_template_filename "
             "certificate_template_thumbnail_url certificate_template_thumbnail_filename")
COURSE_CONTENT = tpl("id system_user_id:1 course_id content_id sort:0 crDate:@")
QUESTION = tpl("id course_id content_id question answer_correct answer_wrong1 answer_wrong2 answer_wrong3 "
               "answer_wrong1_is_correct:0 answer_wrong2_is_correct:0 answer_wrong3_is_correct:0 thumbnail_url "
               "thumbnail_filename detail_image_url detail_image_filename image_mdDate:@ explanation_url "
               "explanation_filename use_explanation_file:0 explanation explanation_mdDate training_question:0 "
               "certificate_question:0 sort:0 crDate:@ mdDate:@")
CATEGORY = tpl("id system_user_id:1 name language:en sort:0 crDate:@ mdDate:@")          # BackendCategory (chosen)
NEWS_CATEGORY = CATEGORY                                                                # BackendNewsCategory (chosen)
NEWS = tpl("id system_user_id:1 news_category_id title sub_title images_sub_title content thumbnail_url "  # BackendNews (chosen)
           "thumbnail_filename detail_image_url detail_image_filename content_url content_file_name file_size "
           "language:en visible:1 sort:0 crDate:@ mdDate:@")
CUSTOMER_CONTENT = tpl("id customer_id content_id course_id progress_value:0 content_cookie seenDate vote crDate:@")
CONTENT_FINISHED = tpl("id customer_id content_id course_id points_received:0 crDate:@")
CUSTOMER_NEWS = tpl("id customer_id news_id seenDate count:0 crDate:@")
CUSTOMER_FAVORITE = tpl("id customer_id content_id ref_id crDate:@")
CERTIFICATE = tpl("id customer_id course_id correct_count:0 question_count:0 answers certificate_file_url "
                  "certificate_pngfile_url filename pngfilename thumbnail_file_url thumbnail_file_name valid_until "
                  "warning_sent reminder_sent ref_id crDate:@")
MANDANT = tpl("id system_user_id:1 " + ADMIN + " name logo_url logo_filename certificate_background_url "
              "certificate_background_filename sort firebase_msg_key crDate:@ mdDate:@")
SEMINAR_FOLDER = tpl("id system_user_id:1 mandant_id title1 title2 description thumbnail_url thumbnail_filename "
                     "detail_image_url detail_image_filename language:en visible:1 sort:0 crDate:@ mdDate:@ "
                     "image_mdDate:@ " + ADMIN)
SEMINAR = tpl("id system_user_id:1 mandant_id seminar_folder_id title1 title2 description course_contents requirements "
              "target_group duration max_participants mandatory:0 approval_necessary:0 thumbnail_url thumbnail_filename "
              "detail_image_url detail_image_filename language:en visible:1 is_webinar:0 feedback_form_url "
              "feedback_form_material_id support_email sort:0 points:0 crDate:@ mdDate:@ image_mdDate:@ " + ADMIN)
VENUE = tpl("id system_user_id:1 mandant_id name street zip city country phone email building room_number "
            "crDate:@ mdDate:@ " + ADMIN)
SEMINAR_VENUE = tpl("id seminar_id venue_id content_id webinar_url max_participants start_date end_date start_time "
                    "end_time cancelled:0 crDate:@ mdDate:@ " + ADMIN)
TRAINER = tpl("id system_user_id:1 mandant_id first_name last_name title organizer phone email description "
              "thumbnail_url thumbnail_filename detail_image_url detail_image_filename crDate:@ mdDate:@ " + ADMIN)
SEMINAR_VENUE_TRAINER = tpl("id seminar_venue_id trainer_id crDate:@ " + ADMIN)
SEMINAR_MATERIAL = tpl("id seminar_id title1 title2 description language:en visible:1 content_id course_id "
                       "content_type:0 content_url content_file_name content_file_type file_size file_duration "
                       "crDate:@ mdDate:@ " + ADMIN)
CUSTOMER_SEMINAR = tpl("id customer_id seminar_venue_id state:0 approved:0 calendar_uid waiting_nr crDate:@ mdDate:@")
POINTS_BOOKING = tpl("id customer_id booking_type:0 amount:0 new_point_sum booking_text booking_admin ref_title "
                     "ref_subtitle crDate:@")
CUSTOMER = tpl("id firstname lastname email avatar_url")                                 # BackendCustomer (chosen)

# CustomerSeminar.state (seminar survey, SeminarFragment): 1 marked, 2 booked, 3 waiting list,
# 4 finished, 5 canceled, 6 declined.
MARKED, BOOKED, WAITING, CANCELED = 1, 2, 3, 5
# Points booking types 1..10 (PointsBookingCategoryAdapter); their meaning here:
BT_CONTENT, BT_COURSE, BT_CERTIFICATE, BT_NEWS, BT_VOTE, BT_COMMENT = 1, 2, 3, 4, 5, 6
# 7 seminar, 8 bonus, 9 redeemed, 10 other: only seeded by data.json.


# ---------------------------------------------------------------------------------------------
# Generated download files (kept out of git): PNG images, PDFs, a WAV tone, a minimal MP4, zips.
def make_png(hex_colour, w=96, h=64):
    r, g, b = (int(hex_colour.lstrip("#")[i:i + 2], 16) for i in (0, 2, 4))
    light = bytes(min(255, c + 60) for c in (r, g, b))
    rows = b"".join(b"\0" + b"".join(light if (x + y) % 32 < 4 else bytes((r, g, b)) for x in range(w))
                    for y in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def make_pdf(lines):
    def esc(s):
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    text = "BT /F1 16 Tf 60 780 Td 24 TL " + " ".join("(%s) '" % esc(l) for l in lines) + " ET"
    objs = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> "
            "/Contents 5 0 R >>", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length %d >>\nstream\n%s\nendstream" % (len(text.encode("latin-1", "replace")), text)]
    out, offsets = b"%PDF-1.4\n", []
    for i, body in enumerate(objs, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n%s\nendobj\n" % (i, body.encode("latin-1", "replace"))
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1) + b"".join(b"%010d 00000 n \n" % o for o in offsets)
    return out + b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)


def make_wav(seconds=1.0, hz=440, rate=8000):
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1), w.setsampwidth(1), w.setframerate(rate)
        w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * hz * i / rate)) for i in range(int(rate * seconds))))
    return buf.getvalue()


def make_mp4():
    """An ISO-BMFF file with ftyp + moov/mvhd (1 s) and no tracks: valid structure, nothing to play."""
    def box(kind, payload):
        return struct.pack(">I", 8 + len(payload)) + kind + payload
    matrix = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    mvhd = struct.pack(">5I", 0, 0, 0, 1000, 1000) + struct.pack(">IH10x", 0x10000, 0x100) + matrix + bytes(24) + struct.pack(">I", 1)
    return box(b"ftyp", b"isom" + struct.pack(">I", 512) + b"isomiso2mp41") + box(b"moov", box(b"mvhd", mvhd)) \
        + box(b"free", b"Lemon stand-in video")


def make_zip(files):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for name, text in files.items():
            z.writestr(zipfile.ZipInfo(name, (2024, 1, 15, 8, 0, 0)), text.encode("utf-8"))
    return buf.getvalue()


def build_files(d):
    files = {name: make_png(colour) for name, colour in d.get("images", {}).items()}
    files.update({name: make_pdf(lines) for name, lines in d.get("pdfs", {}).items()})
    files.update({name: make_zip(content) for name, content in d.get("zips", {}).items()})
    files["sample.wav"], files["sample.mp4"] = make_wav(), make_mp4()
    folder = os.path.join(HERE, "files")                       # hand-written files
    for name in os.listdir(folder) if os.path.isdir(folder) else []:
        with open(os.path.join(folder, name), "rb") as f:
            files[name] = f.read()
    return files


# ---------------------------------------------------------------------------------------------
class Fail(Exception):
    """An answer with Status "ERROR"; the app counts anything but "OK" as failure."""


class Store:
    RUNTIME_LISTS = ("customerContents", "contentsFinished", "customerNews", "customerFavorites", "certificates",
                     "customerSeminars", "pointsBookings", "comments", "feedbackResults", "testResults",
                     "certificateAttempts", "supportEntries", "seminarQuestions", "devices", "errorReports",
                     "passwordRequests")

    def __init__(self, data_path, state_path, reset):
        self.lock = threading.RLock()
        self.state_path, self.uploads = state_path, state_path + ".uploads"
        with open(data_path, "rb") as f:
            raw = f.read()
        digest = hashlib.sha256(raw).hexdigest()
        d = None
        if not reset and os.path.exists(state_path):
            with open(state_path, encoding="utf-8") as f:
                d = json.load(f)
            if d.get("_source") != digest:
                print("data file changed since the state was written: starting from the data file", file=sys.stderr)
                d = None
        self.fresh = d is None
        self.d = d if d is not None else json.loads(raw)
        self.d["_source"] = digest
        self.d.setdefault("_sessions", {})
        self.d.setdefault("_next", {})
        for name in self.RUNTIME_LISTS:
            self.d.setdefault(name, [])
        os.makedirs(self.uploads, exist_ok=True)
        self.files = build_files(self.d)
        self.save()

    def save(self):
        tmp = self.state_path + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(self.d, f, ensure_ascii=False, indent=1)
        os.replace(tmp, self.state_path)

    def new_id(self, table):
        n = max([self.d["_next"].get(table, 1)] + [r["id"] + 1 for r in self.d[table]])
        self.d["_next"][table] = n + 1
        return n

    def add(self, table, **row):
        row = dict(id=self.new_id(table), **row)
        row.setdefault("crDate", now())
        self.d[table].append(row)
        return row

    def find(self, table, **where):
        return next((r for r in self.d[table] if all(r.get(k) == v for k, v in where.items())), None)

    def where(self, table, **where):
        return [r for r in self.d[table] if all(r.get(k) == v for k, v in where.items())]

    def account(self, acc_id):
        return self.find("accounts", id=acc_id)


S = None     # the Store, set in main()


def shape(row, template):
    """Copies a record into the wire shape: every key of the template, defaults for missing ones."""
    out = {k: row.get(k, v) for k, v in template.items()}
    if "file_size" in out and out["file_size"] is None and (out.get("content_url") or "").startswith("/files/"):
        data = S.files.get(out["content_url"][len("/files/"):])
        out["file_size"] = len(data) if data is not None else None
    return out


def absolute_urls(value, base):
    """Makes server-relative URLs ("/files/x") absolute: keys ending in _url, and ImageAnswer's "Path"."""
    if isinstance(value, list):
        return [absolute_urls(v, base) for v in value]
    if isinstance(value, dict):
        return {k: (base + v if (k.endswith("_url") or k == "Path") and isinstance(v, str) and v.startswith("/")
                    else absolute_urls(v, base)) for k, v in value.items()}
    return value


# ---------------------------------------------------------------------------------------------
class Call:
    """One request: its form fields, uploaded files, the session's account and the reply cookie."""

    def __init__(self, form, files, account, session):
        self.form, self.files, self.account, self.session = form, files, account, session
        self.set_cookie = None

    def str(self, name, required=True):
        value = self.form.get(name)
        if value is None and required:
            raise Fail("Missing field %s" % name)
        return value

    def int(self, name, required=True):
        value = self.str(name, required)
        if value is None or (not required and value in ("", "null")):
            return None
        try:
            return int(value)
        except ValueError:
            raise Fail("Field %s is not a number" % name)

    def float(self, name):
        try:
            return float(self.str(name))
        except ValueError:
            raise Fail("Field progressValue is not a number")

    @property
    def acc_id(self):
        return self.account["id"]


ROUTES = {}


def route(path, session=True, write=True):
    """session: the call needs a valid session cookie whose account matches accountId, if sent."""
    def deco(fn):
        ROUTES[path] = (fn, session, write)
        return fn
    return deco


def get_content(c, name="contentId"):
    content = S.find("contents", id=c.int(name))
    if content is None:
        raise Fail("Unknown content %s" % c.form.get(name))
    return content


def get_course(c):
    course = S.find("courses", id=c.int("courseId"))
    if course is None:
        raise Fail("Unknown course %s" % c.form.get("courseId"))
    return course


def book_points(account, booking_type, amount, text, ref_title=None, ref_subtitle=None):
    if amount:
        account["points"] = account.get("points", 0) + amount
        S.add("pointsBookings", customer_id=account["id"], booking_type=booking_type, amount=amount,
              new_point_sum=account["points"], booking_text=text, booking_admin=None, ref_title=ref_title,
              ref_subtitle=ref_subtitle)
    return amount


def customer_content(c, content_id):
    row = S.find("customerContents", customer_id=c.acc_id, content_id=content_id)
    return row or S.add("customerContents", customer_id=c.acc_id, content_id=content_id, course_id=None,
                        progress_value=0.0, content_cookie=None, seenDate=None, vote=None)


def parse_answers(text):
    """answers: JSON {"answers":[{"id","c","a"}]} (certificate upload) or the Kotlin toString() of
    QuestionAnswerContainer that trainingFinished/contentTestFinished send. Returned as JSON text."""
    if not text:
        return None
    try:
        return json.dumps(json.loads(text), separators=(",", ":"))
    except ValueError:
        found = re.findall(r"QuestionAnswer\(questionId=(-?\d+), correct=(-?\d+), selectedIndex=\[([-\d, ]*)\]\)", text)
        items = [{"id": int(q), "c": int(c), "a": [int(x) for x in a.split(",") if x.strip()]} for q, c, a in found]
        return json.dumps({"answers": items}, separators=(",", ":"))


def save_upload(c, prefix):
    if "image" not in c.files:
        raise Fail("Missing file part image")
    filename, data = c.files["image"]
    kind = "png" if data.startswith(b"\x89PNG") else "jpg" if data.startswith(b"\xff\xd8") else None
    if kind is None:
        raise Fail("The uploaded file is not a PNG or JPEG image")
    name = "%s-%d-%s.%s" % (prefix, c.acc_id, secrets.token_hex(4), kind)
    with open(os.path.join(S.uploads, name), "wb") as f:
        f.write(data)
    return name


# --- account and session -----------------------------------------------------------------------
def login_data(acc):
    return {"firstname": acc["firstname"], "lastname": acc["lastname"],
            "min_app_version_android": S.d.get("minAppVersionAndroid"),
            "CustomerMandant": shape(S.d["mandant"], MANDANT) if S.d.get("mandant") else None,
            "company": acc.get("company"), "password_must_change": acc.get("password_must_change", 0),
            "points": acc.get("points", 0), "forum_token": acc.get("forum_token"),
            "CustomerContents": [shape(r, CUSTOMER_CONTENT) for r in S.where("customerContents", customer_id=acc["id"])],
            "support_email": S.d.get("supportEmail"), "avatar_url": acc.get("avatar_url"),
            "country_code": acc.get("country_code")}


@route("checkForLogin.php", session=False)
def check_for_login(c):
    email_, password, udid = c.str("email").strip().lower(), c.str("password"), c.str("UDID")
    acc = next((a for a in S.d["accounts"] if a["email"].lower() == email_), None)
    if acc is None or acc["password"] != password:
        raise Fail("Login failed - e-mail or password is wrong")
    sessions = S.d["_sessions"]
    for token in [t for t, s in sessions.items() if s["udid"] == udid]:
        del sessions[token]                                   # one session per device
    token = secrets.token_hex(16)
    sessions[token] = {"accountId": acc["id"], "udid": udid, "crDate": now()}
    device = S.find("devices", udid=udid) or S.add("devices", udid=udid, token=None)
    device.update(customer_id=acc["id"], deviceKind=c.form.get("deviceKind"), deviceType=c.form.get("deviceType"),
                  platform=c.form.get("platform"), version=c.form.get("version"), language=c.form.get("language"),
                  lastLogin=now())
    c.set_cookie = "%s=%s; Path=/; HttpOnly" % (COOKIE_NAME, token)
    return {"accountId": acc["id"], "Data": login_data(acc)}


@route("logout.php", session=False)
def logout(c):
    if c.session:
        S.d["_sessions"].pop(c.session, None)
    device = S.find("devices", udid=c.form.get("UDID"))
    if device:
        device.update(token=None, customer_id=None)           # no pushes to a logged-out device
    c.set_cookie = "%s=; Max-Age=0; Path=/; HttpOnly" % COOKIE_NAME
    return {"Message": "Logged out"}


@route("deleteAccount.php")
def delete_account(c):
    if c.account.get("is_default"):
        raise Fail("The default user cannot be deleted")
    acc_id = c.acc_id
    venues = {r["seminar_venue_id"] for r in S.where("customerSeminars", customer_id=acc_id)}
    for name, rows in S.d.items():
        if isinstance(rows, list) and rows and isinstance(rows[0], dict):
            rows[:] = [r for r in rows if r.get("customer_id") != acc_id]
    S.d["accounts"] = [a for a in S.d["accounts"] if a["id"] != acc_id]
    S.d["_sessions"] = {t: s for t, s in S.d["_sessions"].items() if s["accountId"] != acc_id}
    for venue_id in venues:
        settle_venue(venue_id)
    c.set_cookie = "%s=; Max-Age=0; Path=/; HttpOnly" % COOKIE_NAME
    return {"Message": "Account deleted"}


@route("changePassword.php")
def change_password(c):
    if c.account.get("is_default"):
        raise Fail("The default user cannot change the password")
    if c.str("oldPassword") != c.account["password"]:
        raise Fail("The old password is wrong")
    new = c.str("newPassword")
    if len(new) < 4:
        raise Fail("The new password is too short")
    c.account.update(password=new, password_must_change=0)
    return {"Message": "Password changed"}


@route("passwordForgotten.php", session=False)
def password_forgotten(c):
    email_ = c.str("email").strip().lower()
    acc = next((a for a in S.d["accounts"] if a["email"].lower() == email_ and not a.get("is_default")), None)
    S.add("passwordRequests", email=email_, udid=c.form.get("UDID"), found=acc is not None)
    return {"accountFound": 1 if acc else 0, "Message": "A new password was sent" if acc else "No account found"}


@route("addPushToken.php", session=False)
def add_push_token(c):
    udid, token = c.str("UDID"), c.str("token")
    device = S.find("devices", udid=udid) or S.add("devices", udid=udid)
    device.update(token=token, tokenDate=now())
    if c.account:
        device["customer_id"] = c.acc_id
    return {}


@route("sendServerErrorFromMobile.php", session=False)
def server_error_from_mobile(c):
    S.d["errorReports"] = S.d["errorReports"][-199:]
    S.add("errorReports", errorMsg=c.str("errorMsg"))
    return {}


@route("getProfilePictureURL.php", write=False)
def get_profile_picture(c):
    acc = S.account(c.int("accountIdOfPicture"))
    if acc is None:
        raise Fail("Unknown account")
    return {"avatar_url": acc.get("avatar_url")}


@route("saveProfilePicture.php")
def save_profile_picture(c):
    c.account["avatar_url"] = "/uploads/" + save_upload(c, "avatar")
    return {"avatar_url": c.account["avatar_url"]}


@route("chat/saveChatUploadImage.php")
def save_chat_image(c):
    return {"Path": "/uploads/" + save_upload(c, "chat")}


def customers(rows):
    return {"Data": {"Customers": [shape(a, CUSTOMER) for a in rows]}}


@route("chat/searchForEmail.php", write=False)
def search_for_email(c):
    query = c.str("email").strip().lower()
    found = [a for a in S.d["accounts"] if len(query) >= 2 and query in a["email"].lower() and a["id"] != c.acc_id]
    return customers(found[:25])


@route("chat/getCustomers.php", write=False)
def get_customers(c):
    text = c.str("idList")
    try:
        ids = json.loads(text)["ids"]
    except (ValueError, KeyError, TypeError):
        ids = [x for x in re.split(r"[^\d]+", text) if x]
    wanted = {int(i) for i in ids}
    return customers([a for a in S.d["accounts"] if a["id"] in wanted])


@route("sendSupportEntry.php")
def send_support_entry(c):
    comment = c.str("comment").strip()
    if not comment:
        raise Fail("The message is empty")
    S.add("supportEntries", customer_id=c.acc_id, type=c.int("type"), content_id=c.int("contentId", False), comment=comment)
    return {"Message": "Support entry saved"}


# --- courses and contents ----------------------------------------------------------------------
@route("getCoursesAndContents.php", write=False)
def get_courses_and_contents(c):
    d, acc_id = S.d, c.acc_id
    lang = c.form.get("language") or ""
    if not any(r.get("language", "en") == lang for r in d["contents"] + d["courses"]):
        lang = d.get("defaultLanguage", "en")

    def of_lang(table):
        return [r for r in d[table] if r.get("language", "en") == lang]
    categories = {r["id"]: r["name"] for r in d["categories"]}
    contents = [dict(shape(r, CONTENT), category=categories.get(r.get("category_id"))) for r in of_lang("contents")]
    courses = of_lang("courses")
    course_ids = {r["id"] for r in courses}
    content_ids = {r["id"] for r in contents}
    return {"Servertime": now(), "Data": {
        "Courses": [dict(shape(r, COURSE), category=categories.get(r.get("category_id"))) for r in courses],
        "CourseContents": [shape(r, COURSE_CONTENT) for r in d["courseContents"]
                           if r["course_id"] in course_ids and r["content_id"] in content_ids],
        "Contents": [r for r in contents if not r["only_in_course"]],
        "ContentsForCourses": [r for r in contents if r["only_in_course"]],
        "Categories": [shape(r, CATEGORY) for r in of_lang("categories")],
        "CoursesQuestions": [shape(r, QUESTION) for r in d["questions"] if r.get("course_id") in course_ids],
        "ContentQuestions": [shape(r, QUESTION) for r in d["questions"] if r.get("content_id") in content_ids],
        "ContentsFinished": [shape(r, CONTENT_FINISHED) for r in S.where("contentsFinished", customer_id=acc_id)],
        "CustomerContents": [shape(r, CUSTOMER_CONTENT) for r in S.where("customerContents", customer_id=acc_id)],
        "News": [shape(r, NEWS) for r in of_lang("news")],
        "NewsCategories": [shape(r, NEWS_CATEGORY) for r in of_lang("newsCategories")],
        "CustomerNews": [shape(r, CUSTOMER_NEWS) for r in S.where("customerNews", customer_id=acc_id)],
        "CustomerFavorites": [shape(r, CUSTOMER_FAVORITE) for r in S.where("customerFavorites", customer_id=acc_id)]}}


@route("contentSeen.php")
def content_seen(c):
    content = get_content(c)
    row = customer_content(c, content["id"])
    row.update(progress_value=c.float("progressValue"), seenDate=now())
    if c.form.get("cookieStr") is not None:
        row["content_cookie"] = c.form["cookieStr"]
    return {}


def finish(c, content_id=None, course_id=None, record=None, booking_type=None):
    if S.find("contentsFinished", customer_id=c.acc_id, content_id=content_id, course_id=course_id):
        return {"points_earned": 0, "new_pointsum": c.account["points"], "Message": "Already finished"}
    points = record.get("points", 0)
    S.add("contentsFinished", customer_id=c.acc_id, content_id=content_id, course_id=course_id, points_received=float(points))
    earned = book_points(c.account, booking_type, points, "Finished", record.get("title"), record.get("sub_title"))
    return {"points_earned": earned, "new_pointsum": c.account["points"]}


@route("contentFinished.php")
def content_finished(c):
    content = get_content(c)
    return finish(c, content_id=content["id"], record=content, booking_type=BT_CONTENT)


@route("courseFinished.php")
def course_finished(c):
    course = get_course(c)
    return finish(c, course_id=course["id"], record=course, booking_type=BT_COURSE)


def test_result(c, **ref):
    S.add("testResults", customer_id=c.acc_id, correct_count=c.int("correctCount"), question_count=c.int("questionCount"),
          finished=c.int("finished"), answers=parse_answers(c.form.get("answers")), **ref)
    return {}


@route("contentTestFinished.php")
def content_test_finished(c):
    return test_result(c, content_id=get_content(c)["id"])


@route("trainingFinished.php")
def training_finished(c):
    return test_result(c, course_id=get_course(c)["id"])


@route("saveContentFeedbackResult.php")
def save_feedback(c):
    content = get_content(c)
    text = c.str("feedbackJSON")
    try:
        result = json.loads(text)
    except ValueError:
        raise Fail("feedbackJSON is not JSON")
    S.add("feedbackResults", customer_id=c.acc_id, content_id=content["id"], result=result)
    return {}


@route("contentCommented.php")
def content_commented(c):
    content, comment = get_content(c), c.str("comment").strip()
    if not comment:
        raise Fail("The comment is empty")
    first = S.find("comments", customer_id=c.acc_id, content_id=content["id"]) is None
    S.add("comments", customer_id=c.acc_id, content_id=content["id"], comment=comment)
    earned = book_points(c.account, BT_COMMENT, S.d["pointRules"].get("contentCommented", 0) if first else 0,
                         "Comment", content.get("title"), content.get("sub_title"))
    return {"points_earned": earned, "new_pointsum": c.account["points"]}


@route("contentVoted.php")
def content_voted(c):
    content, vote = get_content(c), c.int("vote")
    if not 1 <= vote <= 5:
        raise Fail("The vote must be 1 to 5")
    row = customer_content(c, content["id"])
    old = row.get("vote")
    content["vote_sum"] = content.get("vote_sum", 0) - (old or 0) + vote
    content["vote_count"] = content.get("vote_count", 0) + (0 if old else 1)
    row["vote"] = vote
    earned = book_points(c.account, BT_VOTE, 0 if old else S.d["pointRules"].get("contentVoted", 0),
                         "Rating", content.get("title"), content.get("sub_title"))
    return {"points_earned": earned, "new_pointsum": c.account["points"]}


@route("addContentFavorite.php")
def add_favorite(c):
    content = get_content(c)
    if not S.find("customerFavorites", customer_id=c.acc_id, content_id=content["id"]):
        S.add("customerFavorites", customer_id=c.acc_id, content_id=content["id"], ref_id=None)
    return {}


@route("removeContentFavorite.php")
def remove_favorite(c):
    content_id = get_content(c)["id"]
    S.d["customerFavorites"] = [r for r in S.d["customerFavorites"]
                                if not (r["customer_id"] == c.acc_id and r["content_id"] == content_id)]
    return {}


@route("removeLearningProgressAndCertificates.php")
def remove_learning_progress(c):
    for table in ("customerContents", "contentsFinished", "certificates", "testResults", "certificateAttempts"):
        S.d[table] = [r for r in S.d[table] if r.get("customer_id") != c.acc_id]
    return {"Message": "Learning progress and certificates removed"}


# --- news ----------------------------------------------------------------------------------------
def get_news(c):
    news = S.find("news", id=c.int("newsId"))
    if news is None:
        raise Fail("Unknown news %s" % c.form.get("newsId"))
    return news, (S.find("customerNews", customer_id=c.acc_id, news_id=news["id"])
                  or S.add("customerNews", customer_id=c.acc_id, news_id=news["id"], seenDate=None, count=0))


@route("newsDownloaded.php")
def news_downloaded(c):
    news, row = get_news(c)
    row["count"] = row.get("count", 0) + 1
    row["filesize"] = c.int("filesize")
    return {}


@route("newsSeen.php")
def news_seen(c):
    news, row = get_news(c)
    earned = 0
    if row.get("seenDate") is None:
        row["seenDate"] = now()
        earned = book_points(c.account, BT_NEWS, S.d["pointRules"].get("newsSeen", 0), "News read",
                             news.get("title"), news.get("sub_title"))
    return {"points_earned": earned, "new_pointsum": c.account["points"]}


# --- certificates --------------------------------------------------------------------------------
@route("certificateFinished.php")
def certificate_finished(c):
    course = get_course(c)
    if not course.get("certificate"):
        raise Fail("This course has no certificate")
    correct, questions = c.int("correctCount"), c.int("questionCount")
    if correct < course.get("correct_count_for_certificate", 0):
        raise Fail("Not enough correct answers for the certificate")
    valid_until = c.form.get("validUntil") or None
    if valid_until and not re.fullmatch(r"\d{4}-\d{2}-\d{2}", valid_until):
        raise Fail("validUntil must be yyyy-MM-dd")
    days = course.get("certificate_valid_days", 0)
    if valid_until is None and days:
        valid_until = (datetime.date.today() + datetime.timedelta(days=days)).isoformat()
    png_name = save_upload(c, "certificate") if "image" in c.files else None
    previous = S.where("certificates", customer_id=c.acc_id, course_id=course["id"])
    S.d["certificates"] = [r for r in S.d["certificates"] if r not in previous]
    cert = S.add("certificates", customer_id=c.acc_id, course_id=course["id"], correct_count=correct,
                 question_count=questions, answers=parse_answers(c.form.get("answers")), valid_until=valid_until,
                 warning_sent=None, reminder_sent=None)
    cert["ref_id"] = c.form.get("refId") or "LEMON-%d-%d-%d" % (c.acc_id, course["id"], cert["id"])
    acc = c.account
    pdf_name = "certificate-%d-%s.pdf" % (cert["id"], secrets.token_hex(4))
    with open(os.path.join(S.uploads, pdf_name), "wb") as f:
        f.write(make_pdf(["Certificate", "%s %s" % (acc["firstname"], acc["lastname"]),
                          "has passed the course \"%s\"" % course.get("title"),
                          "%d correct answers" % correct, "Issued %s" % today(),
                          "Valid until %s" % (valid_until or "no limit"), "Reference %s" % cert["ref_id"]]))
    cert.update(certificate_file_url="/uploads/" + pdf_name, filename=pdf_name)
    thumb = png_name or course.get("certificate_template_thumbnail_filename")
    cert.update(certificate_pngfile_url=png_name and "/uploads/" + png_name, pngfilename=png_name,
                thumbnail_file_url=png_name and "/uploads/" + png_name or course.get("certificate_template_thumbnail_url"),
                thumbnail_file_name=thumb)
    if not previous:
        book_points(acc, BT_CERTIFICATE, course.get("points_test_certificate", 0), "Certificate", course.get("title"),
                    course.get("sub_title"))
    return {"Servertime": now(), "Data": None}


@route("certificateCancelled.php")
def certificate_cancelled(c):
    S.add("certificateAttempts", customer_id=c.acc_id, course_id=get_course(c)["id"], result="cancelled")
    return {}


@route("getCertificates.php", write=False)
def get_certificates(c):
    return {"Data": {"Certificates": [shape(r, CERTIFICATE) for r in S.where("certificates", customer_id=c.acc_id)]}}


# --- seminars ------------------------------------------------------------------------------------
@route("getSeminars.php", write=False)
def get_seminars(c):
    d = S.d
    return {"Servertime": now(), "Data": {
        "SeminarFolders": [shape(r, SEMINAR_FOLDER) for r in d["seminarFolders"]],
        "Trainers": [shape(r, TRAINER) for r in d["trainers"]],
        "Venues": [shape(r, VENUE) for r in d["venues"]],
        "SeminarVenues": [shape(r, SEMINAR_VENUE) for r in d["seminarVenues"]],
        "SeminarVenueTrainers": [shape(r, SEMINAR_VENUE_TRAINER) for r in d["seminarVenueTrainers"]],
        "SeminarMaterials": [shape(r, SEMINAR_MATERIAL) for r in d["seminarMaterials"]],
        "Seminars": [shape(r, SEMINAR) for r in d["seminars"]],
        "CustomerSeminars": [shape(r, CUSTOMER_SEMINAR) for r in S.where("customerSeminars", customer_id=c.acc_id)]}}


def get_venue(c):
    venue = S.find("seminarVenues", id=c.int("seminarVenueId"))
    if venue is None:
        raise Fail("Unknown seminar date %s" % c.form.get("seminarVenueId"))
    return venue, S.find("customerSeminars", customer_id=c.acc_id, seminar_venue_id=venue["id"])


def capacity(venue):
    seminar = S.find("seminars", id=venue["seminar_id"]) or {}
    return venue.get("max_participants") or seminar.get("max_participants")     # None: no limit


def free_places(venue):
    cap = capacity(venue)
    return None if cap is None else max(0, cap - len(S.where("customerSeminars", seminar_venue_id=venue["id"], state=BOOKED)))


def settle_venue(venue_id):
    """Moves people up from the waiting list into free places and renumbers the waiting list."""
    venue = S.find("seminarVenues", id=venue_id)
    waiting = sorted(S.where("customerSeminars", seminar_venue_id=venue_id, state=WAITING), key=lambda r: r.get("waiting_nr") or 0)
    for row in waiting:
        free = free_places(venue) if venue else 0
        if free is None or free > 0:
            row.update(state=BOOKED, waiting_nr=None, mdDate=now())
    for nr, row in enumerate([r for r in waiting if r["state"] == WAITING], 1):
        row.update(waiting_nr=nr, mdDate=now())


def seminar_answer(row, state=None):
    return {"CustomerSeminarId": row["id"], "State": row["state"] if state is None else state, "Servertime": now()}


@route("bookSeminar.php")
def book_seminar(c):
    venue, row = get_venue(c)
    if row and row["state"] in (BOOKED, WAITING):
        raise Fail("Already booked")
    if venue.get("cancelled"):
        raise Fail("This seminar date was cancelled")
    if venue["end_date"][:10] < today():
        raise Fail("This seminar date is over")
    seminar = S.find("seminars", id=venue["seminar_id"]) or {}
    free = free_places(venue)
    state = BOOKED if free is None or free > 0 else WAITING
    waiting_nr = len(S.where("customerSeminars", seminar_venue_id=venue["id"], state=WAITING)) + 1 if state == WAITING else None
    approved = 0 if seminar.get("approval_necessary") else 1
    if row is None:                                           # a marked row turns into the booking
        row = S.add("customerSeminars", customer_id=c.acc_id, seminar_venue_id=venue["id"])
    row["calendar_uid"] = row.get("calendar_uid") or "lemon-cs-%d@lemon.example" % row["id"]
    row.update(state=state, approved=approved, waiting_nr=waiting_nr, mdDate=now())
    return dict(seminar_answer(row), Approved=approved, WaitingNr=waiting_nr,
                Message="Booked" if state == BOOKED else "On the waiting list")


@route("cancelSeminar.php")
def cancel_seminar(c):
    venue, row = get_venue(c)
    if row is None or row["state"] not in (BOOKED, WAITING):
        raise Fail("Not booked")
    S.d["customerSeminars"].remove(row)
    settle_venue(venue["id"])
    return seminar_answer(row, CANCELED)


@route("markSeminar.php")
def mark_seminar(c):
    venue, row = get_venue(c)
    if row is None:
        row = S.add("customerSeminars", customer_id=c.acc_id, seminar_venue_id=venue["id"], state=MARKED, approved=0,
                    calendar_uid=None, waiting_nr=None, mdDate=now())
    return seminar_answer(row)


@route("unmarkSeminar.php")
def unmark_seminar(c):
    venue, row = get_venue(c)
    if row is None or row["state"] != MARKED:
        raise Fail("Not marked")
    S.d["customerSeminars"].remove(row)
    return seminar_answer(row, 0)


@route("getFreePlacesInSeminar.php", write=False)
def get_free_places(c):
    venue, _ = get_venue(c)
    return {"FreePlaces": free_places(venue), "Servertime": now()}


@route("getWaitingPositionInSeminar.php", write=False)
def get_waiting_position(c):
    _, row = get_venue(c)
    position = row["waiting_nr"] if row and row["state"] == WAITING else 0
    return {"WaitingPosition": position, "Servertime": now()}


@route("seminarCommented.php")
def seminar_commented(c):
    venue, _ = get_venue(c)
    comment = c.str("comment").strip()
    if not comment:
        raise Fail("The question is empty")
    S.add("seminarQuestions", customer_id=c.acc_id, seminar_venue_id=venue["id"], comment=comment[:2000])
    return {"Message": "Question sent to the trainer"}


# --- points --------------------------------------------------------------------------------------
@route("getPointsBookingStatistics.php", write=False)
def points_booking_statistics(c):
    bookings = sorted(S.where("pointsBookings", customer_id=c.acc_id), key=lambda r: r["crDate"], reverse=True)
    details = {str(t): [shape(r, POINTS_BOOKING) for r in bookings if r["booking_type"] == t] for t in range(1, 11)}
    statistics = [{"booking_type": t, "points": sum(r["amount"] for r in bookings if r["booking_type"] == t)}
                  for t in range(1, 11) if details[str(t)]]
    return {"Data": {"statistics": statistics, "details": details}, "Servertime": now()}


# ---------------------------------------------------------------------------------------------
class Handler(BaseHTTPRequestHandler):
    server_version = "LemonStandIn/1.0"
    protocol_version = "HTTP/1.1"

    def base_url(self):
        host = self.headers.get("Host") or ""
        if not re.fullmatch(r"[A-Za-z0-9.\-]+(:\d+)?|\[[0-9A-Fa-f:]+\](:\d+)?", host):
            host = "127.0.0.1:%d" % self.server.server_address[1]
        return "http://" + host

    def send(self, code, body, ctype, headers=()):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def send_json(self, obj, code=200, headers=()):
        self.send(code, json.dumps(absolute_urls(obj, self.base_url()), ensure_ascii=False).encode("utf-8"),
                  "application/json; charset=utf-8", headers)

    def read_body(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            body = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    return body
                body += self.rfile.read(size)
                self.rfile.readline()
                if len(body) > MAX_BODY:
                    raise Fail("Request too large")
        length = int(self.headers.get("Content-Length") or 0)
        if length > MAX_BODY:
            raise Fail("Request too large")
        return self.rfile.read(length)

    def session_token(self):
        cookie = http.cookies.SimpleCookie()
        try:
            cookie.load(self.headers.get("Cookie") or "")
        except http.cookies.CookieError:
            return None
        return cookie[COOKIE_NAME].value if COOKIE_NAME in cookie else None

    def do_POST(self):
        path = urlsplit(self.path).path.lstrip("/")
        if path not in ROUTES:
            return self.send_json({"Status": "ERROR", "Message": "Unknown call %s" % path}, 404)
        fn, needs_session, write = ROUTES[path]
        try:
            form, files = parse_body(self.headers.get("Content-Type") or "", self.read_body())
        except Fail as e:
            self.close_connection = True
            return self.send_json({"Status": "ERROR", "Message": str(e)}, 413)
        except Exception:
            return self.send_json({"Status": "ERROR", "Message": "Unreadable request body"}, 400)
        with S.lock:
            token = self.session_token()
            session = S.d["_sessions"].get(token) if token else None
            account = S.account(session["accountId"]) if session else None
            try:
                if form.get("systemuserName") != S.d["systemUserName"]:
                    raise Fail("Unknown systemuserName")
                sent_id = form.get("accountId")
                if needs_session and (account is None or (sent_id is not None and sent_id != str(account["id"]))):
                    answer = {"Status": "ERROR", "Message": COOKIE_ERROR}
                    call = None
                else:
                    call = Call(form, files, account, token if session else None)
                    answer = dict({"Status": "OK", "Message": None}, **fn(call))
                    if write:
                        S.save()
            except Fail as e:
                answer, call = {"Status": "ERROR", "Message": str(e)}, None
        headers = [("Set-Cookie", call.set_cookie)] if call and call.set_cookie else []
        self.send_json(answer, headers=headers)

    def do_GET(self):
        path = unquote(urlsplit(self.path).path)
        if path in ("/", "/index.json"):
            return self.send_json({"Status": "OK", "Message": "Lemon stand-in backend", "Calls": sorted(ROUTES)})
        folder, _, name = path.lstrip("/").partition("/")
        data = None
        if folder == "files" and "/" not in name:
            data = S.files.get(name)
            if data is not None:
                with S.lock:
                    url = "/files/" + name
                    for content in S.d["contents"]:
                        if content.get("content_url") == url:
                            content["downloads"] = content.get("downloads", 0) + 1
        elif folder == "uploads" and re.fullmatch(r"[A-Za-z0-9._-]+", name) and not name.startswith("."):
            path = os.path.join(S.uploads, name)
            if not os.path.exists(path):            # the chat asks for "<image>-thumbnail.<ext>": the image itself
                path = os.path.join(S.uploads, re.sub(r"-thumbnail(\.\w+)$", r"\1", name))
            try:
                with open(path, "rb") as f:
                    data = f.read()
            except OSError:
                pass
        if data is None:
            return self.send(404, b"Not found\n", "text/plain; charset=utf-8")
        ctype = mimetypes.guess_type(name)[0] or "application/octet-stream"
        match = re.fullmatch(r"bytes=(\d*)-(\d*)", self.headers.get("Range") or "")
        if match and (match.group(1) or match.group(2)):      # video players ask for ranges
            first, last = match.groups()
            start = int(first) if first else max(0, len(data) - int(last))
            end = min(len(data) - 1, int(last)) if first and last else len(data) - 1
            if start >= len(data) or start > end:
                return self.send(416, b"", ctype, [("Content-Range", "bytes */%d" % len(data))])
            return self.send(206, data[start:end + 1], ctype,
                             [("Content-Range", "bytes %d-%d/%d" % (start, end, len(data))), ("Accept-Ranges", "bytes")])
        self.send(200, data, ctype, [("Accept-Ranges", "bytes")])

    do_HEAD = do_GET

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))


def parse_body(ctype, body):
    """Form fields (str) and uploaded files (name -> (filename, bytes)) of a urlencoded or multipart body."""
    if ctype.lower().startswith("multipart/form-data"):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
        form, files = {}, {}
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            data = part.get_payload(decode=True) or b""
            if part.get_filename() is not None:
                files[name] = (part.get_filename(), data)
            else:
                form[name] = data.decode("utf-8", "replace")
        return form, files
    fields = parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True)
    return {k: v[-1] for k, v in fields.items()}, {}


def main():
    global S
    ap = argparse.ArgumentParser(description="Stand-in for the Lemon app's web service.")
    ap.add_argument("--port", type=int, default=8089)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--data", default=os.path.join(HERE, "data.json"), help="seed data (read only)")
    ap.add_argument("--state", default=os.path.join(tempfile.gettempdir(), "lemon-backend-state.json"),
                    help="working copy that receives every change (uploads go to STATE.uploads/)")
    ap.add_argument("--reset", action="store_true", help="ignore an existing state file and start from --data")
    args = ap.parse_args()
    S = Store(args.data, args.state, args.reset)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("Lemon stand-in backend on http://%s:%d/ (%s, state %s)" % (
        args.host, server.server_address[1], "fresh from data file" if S.fresh else "continued", args.state), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
