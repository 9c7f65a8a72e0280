<?php
// Installs WordPress once and seeds it: the category "News" (term id 2, the app's category_id) with
// three posts, two of them with a featured image and one with a word that the others lack, and one
// post in the category "Other". Fixed dates keep the order: newest first.
$_SERVER['HTTP_HOST'] = '127.0.0.1:8089';
define('WP_INSTALLING', true);
require '/usr/share/wordpress/wp-load.php';
if (is_blog_installed()) {
    exit(0);
}
// No mail here, and no HTTP: a probe of the running site would turn on pretty permalinks.
function wp_new_blog_notification() {}
add_filter('pre_http_request', function () { return new WP_Error('blocked', 'no HTTP while seeding'); });
require_once ABSPATH . 'wp-admin/includes/upgrade.php';

$site = 'http://127.0.0.1:8089';
wp_install('Asli', 'admin', 'admin@example.com', true, '', 'admin-password');
update_option('siteurl', $site);
update_option('home', $site);
update_option('uploads_use_yearmonth_folders', 0);
update_option('permalink_structure', '');

$news = wp_insert_term('News', 'category')['term_id'];
$other = wp_insert_term('Other', 'category')['term_id'];
if ($news != 2) {
    fwrite(STDERR, "category News got id $news, not 2\n");
    exit(1);
}

function seed_post($title, $content, $category, $date, $image = null) {
    $id = wp_insert_post(array(
        'post_title' => $title,
        'post_content' => $content,
        'post_status' => 'publish',
        'post_category' => array($category),
        'post_date' => $date,
    ));
    if ($image) {
        $uploads = wp_upload_dir();
        copy($GLOBALS['argv'][1] . '/' . $image, $uploads['path'] . '/' . $image);
        $attachment = wp_insert_attachment(array(
            'post_title' => $image,
            'post_mime_type' => 'image/png',
            'post_status' => 'inherit',
            'guid' => $uploads['url'] . '/' . $image,
        ), $uploads['path'] . '/' . $image, $id);
        set_post_thumbnail($id, $attachment);
    }
}

seed_post('Old harbour', '<p>Boats rest in the old harbour at dawn.</p>', $news, '2024-01-01 10:00:00', 'red.png');
seed_post('Mountain walk', '<p>The path climbs past a glacier to the ridge.</p>', $news, '2024-01-02 10:00:00');
seed_post('City lights', '<p>The city lights up when the evening comes.</p>', $news, '2024-01-03 10:00:00', 'blue.png');
seed_post('Other news', '<p>A post outside the app\'s category.</p>', $other, '2024-01-04 10:00:00');
echo "WordPress installed and seeded\n";
