#!/usr/bin/env python3
"""Stand-in for the SSL VPN gateway, a server that can't be had.

Serves the native core stand-in (stubs/csdk) on a loopback port, one compact JSON object a line,
and answers from its settings file (gateway.json) and the request: first connect, login, SMS
check, password change, network extension (NEM) start, logout, and ICMP echo requests inside
"packet" lines. A forced password change, once accepted, ends that session with a logout. A
result code typed on standard input goes to every client as a cnem_start_result event (720896
forced exit, 720898 reconnect failure, ...).

    python3 gateway.py [settings.json] [port]     (port 0 picks a free one)

The first line printed is "listening on 127.0.0.1:PORT"; each request is printed as it comes.
"""
import json
import socket
import sys
import threading

settings = json.load(open(sys.argv[1] if len(sys.argv) > 1 else __file__.replace(".py", ".json")))
accounts = settings["accounts"]
clients = []


def ip_number(ip):
    return str(int.from_bytes(socket.inet_aton(ip), "big"))


def cidr(route):
    address, prefix = route.split("/")
    return {"vip": ip_number(address), "mask": str((0xFFFFFFFF << (32 - int(prefix))) & 0xFFFFFFFF)}


def nem_info():
    nem = settings["nem"]
    return {"func": "nem_info", "result": "0", "vip": ip_number(nem["vip"]), "mask": ip_number(nem["mask"]),
            "gatewayIp": ip_number(nem["gateway"]), "DNSServerNum": str(len(nem["dns"])),
            "DNSServerList": [ip_number(dns) for dns in nem["dns"]], "routeType": str(nem["routeType"]),
            "routeTblNum": str(len(nem["routes"])), "routeTable": [cidr(r) for r in nem["routes"]],
            "exceptionRoute": [cidr(r) for r in nem["exceptions"]]}


def checksum(data):
    data += b"\0" * (len(data) % 2)
    total = sum(int.from_bytes(data[i:i + 2], "big") for i in range(0, len(data), 2))
    while total >> 16:
        total = (total & 0xFFFF) + (total >> 16)
    return ~total & 0xFFFF


def echo_reply(packet):
    """The reply to an IPv4 ICMP echo request, or None for any other packet."""
    header = (packet[0] & 0x0F) * 4
    if packet[0] >> 4 != 4 or len(packet) < header + 8 or packet[9] != 1 or packet[header] != 8:
        return None
    reply = bytearray(packet)
    reply[12:16], reply[16:20] = packet[16:20], packet[12:16]
    reply[header] = 0
    reply[header + 2:header + 4] = b"\0\0"
    reply[header + 2:header + 4] = checksum(bytes(reply[header:])).to_bytes(2, "big")
    return bytes(reply)


def find_account(request):
    """The account a login names: by user name, or by certificate for certificate-only types."""
    if request.get("cauthType") in ("1", "2"):
        return next((name for name, a in accounts.items() if a.get("cert") == request.get("certName")), None)
    return request.get("userName") if request.get("userName") in accounts else None


def login(request):
    user = find_account(request)
    account = accounts.get(user)
    password = bytes.fromhex(request.get("password") or "").decode()
    if (account is None or (request.get("cauthType") != "1" and password != account["password"])
            or (request.get("cauthType") != "0" and request.get("certName") != account.get("cert"))):
        return None, "10086"
    if account.get("expired"):
        return None, "196616"
    if account.get("mustChange"):
        return user, "196614"
    if account.get("smsCode"):
        return user, "196618"
    return user, "131072"


class Client:
    def __init__(self, conn):
        self.conn = conn
        self.user = None
        self.logged_in = False

    def send(self, message):
        self.conn.sendall((json.dumps(message, separators=(",", ":")) + "\n").encode())

    def handle(self, message):
        func, request = message.get("func"), message.get("request") or {}
        if func == "firstConnect":
            host, port = message["address"].rsplit(":", 1)
            self.send({"func": "firstConnect_result", "result": "65536",
                       "content": {"CauthType": str(settings["authType"]), "GatewayListIP": host,
                                   "GatewayListPort": port}})
        elif func == "login":
            self.user, result = login(request)
            self.logged_in = result in ("131072", "196614")
            self.send({"func": "ssl_login_result", "result": result,
                       "content": {"PwAlarmNotice": "0", "PwAlarmTime": "0", "EnableModifyPW": "1"}})
        elif func == "simCheck":
            self.logged_in = self.user is not None and accounts[self.user].get("smsCode") == request.get("smsCode")
            self.send({"func": "ssl_SimCheck_result", "result": "131072" if self.logged_in else "196618"})
        elif func == "modifyPassword":
            forced = self.logged_in and accounts[self.user].get("mustChange")
            result = self.modify_password(request)
            self.send({"func": "ssl_ModifyPWD_result", "result": result})
            if forced and result == "262144":
                self.logout()
        elif func == "startNem":
            self.send(nem_info() if self.logged_in else {"func": "cnem_start_result", "result": "1912276482"})
        elif func == "logout":
            self.logout()
        elif func == "packet":
            reply = echo_reply(bytes.fromhex(message["data"]))
            if reply is not None and self.logged_in:
                self.send({"func": "packet", "data": reply.hex()})

    def logout(self):
        self.user, self.logged_in = None, False
        self.send({"func": "logoutResult", "result": "0"})

    def modify_password(self, request):
        if not self.logged_in:
            return "262145"
        account = accounts[self.user]
        old, new = (bytes.fromhex(request[key]).decode() for key in ("oldPassword", "newPassword"))
        if old != account["password"]:
            return "262152"
        if len(new) < settings["minPasswordLength"]:
            return "262146"
        account["password"] = new
        account.pop("mustChange", None)
        return "262144"

    def serve(self):
        with self.conn, self.conn.makefile(encoding="utf-8") as lines:
            for line in lines:
                print("request", line.strip(), flush=True)
                self.handle(json.loads(line))
        clients.remove(self)


def type_events():
    for line in sys.stdin:
        if line.strip():
            for client in list(clients):
                client.send({"func": "cnem_start_result", "result": line.strip()})


def main():
    port = int(sys.argv[2]) if len(sys.argv) > 2 else settings["port"]
    server = socket.create_server(("127.0.0.1", port))
    print("listening on 127.0.0.1:%d" % server.getsockname()[1], flush=True)
    threading.Thread(target=type_events, daemon=True).start()
    while True:
        conn, _ = server.accept()
        client = Client(conn)
        clients.append(client)
        threading.Thread(target=client.serve, daemon=True).start()


if __name__ == "__main__":
    main()
