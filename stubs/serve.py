# Stand-in for the server of the post pages, which can't be had here: serves this folder on
# 127.0.0.1:8000. The placeholder picture and video are kept as base64 text (<name>.b64) and are
# served decoded under <name>.
import base64
import functools
import http.server
import os

HERE = os.path.dirname(os.path.abspath(__file__))


class Handler(http.server.SimpleHTTPRequestHandler):
    def do_GET(self):
        encoded = self.translate_path(self.path) + ".b64"
        if not os.path.isfile(encoded):
            return super().do_GET()
        with open(encoded, "rb") as f:
            body = base64.b64decode(f.read())
        self.send_response(200)
        self.send_header("Content-Type", self.guess_type(self.path))
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


http.server.ThreadingHTTPServer(("127.0.0.1", 8000), functools.partial(Handler, directory=HERE)).serve_forever()
