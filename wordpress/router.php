<?php
// Router for `php -S`: uploads live in /var/lib/wordpress/wp-content, outside the document root.
$path = parse_url($_SERVER['REQUEST_URI'], PHP_URL_PATH);
$upload = '/var/lib/wordpress' . $path;
if (strpos($path, '/wp-content/uploads/') === 0 && strpos($path, '..') === false && is_file($upload)) {
    header('Content-Type: ' . mime_content_type($upload));
    readfile($upload);
    return true;
}
return false;
