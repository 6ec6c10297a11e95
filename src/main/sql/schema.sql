-- The database of WamSupport and the account that pl.evnovel.wam.Main.DB_CREDENTIALS names.
CREATE DATABASE IF NOT EXISTS wam CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'wam'@'localhost' IDENTIFIED BY 'wamsupport';
GRANT SELECT, INSERT, UPDATE, DELETE ON wam.* TO 'wam'@'localhost';

USE wam;

-- UsersDao inserts in this column order; logins holds a JSON list of login times.
CREATE TABLE IF NOT EXISTS Users (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    pwd CHAR(32) NOT NULL,
    pages VARCHAR(5) NOT NULL,
    logins LONGTEXT
);

-- A Brand as JSON.
CREATE TABLE IF NOT EXISTS Brands (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    json LONGTEXT NOT NULL
);
