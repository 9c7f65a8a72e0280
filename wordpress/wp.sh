#!/usr/bin/env bash
# The app's WordPress: Debian's packages (wordpress, mariadb-server, php-cli, php-mysql) served by
# `php -S 127.0.0.1:8089`, installed and seeded once by seed.php.
#   bash wordpress/wp.sh start   start MariaDB, install and seed WordPress if needed, serve it
#   bash wordpress/wp.sh stop    stop serving it (MariaDB keeps running)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
port=8089
pidfile=/tmp/asli-wordpress.pid

stop() {
  if [ -f "$pidfile" ]; then
    # setsid made the server a process group: its workers go with it.
    kill -- "-$(cat "$pidfile")" 2>/dev/null || true
    rm -f "$pidfile"
  fi
  for _ in $(seq 50); do
    (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null || return 0
    sleep 0.1
  done
  echo "WordPress still answers on $port" >&2
  return 1
}

start() {
  if ! mariadb-admin ping >/dev/null 2>&1; then
    rm -f /run/mysqld/mysqld.pid
    service mariadb start >/dev/null
  fi
  mariadb -e "CREATE DATABASE IF NOT EXISTS wordpress;
    CREATE USER IF NOT EXISTS 'wordpress'@'localhost' IDENTIFIED BY 'wordpress';
    GRANT ALL ON wordpress.* TO 'wordpress'@'localhost';"
  cat > /etc/wordpress/config-default.php <<'PHP'
<?php
define('DB_NAME', 'wordpress');
define('DB_USER', 'wordpress');
define('DB_PASSWORD', 'wordpress');
define('DB_HOST', 'localhost');
define('DISABLE_WP_CRON', true);
define('WP_HTTP_BLOCK_EXTERNAL', true);
PHP
  php "$here/seed.php" "$here"
  if (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then
    return 0
  fi
  PHP_CLI_SERVER_WORKERS=4 setsid php -S 127.0.0.1:$port -t /usr/share/wordpress "$here/router.php" \
    >/tmp/asli-wordpress.log 2>&1 < /dev/null &
  echo $! > "$pidfile"
  for _ in $(seq 100); do
    (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && return 0
    sleep 0.1
  done
  echo "WordPress did not start; see /tmp/asli-wordpress.log" >&2
  return 1
}

"${1:-start}"
