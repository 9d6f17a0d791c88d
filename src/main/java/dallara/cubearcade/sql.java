/*
 * Keeps per-player arcade records, counting wins, draws and losses plus an on/off toggle flag, in
 * an SQLite table with rows matched by player name. A single instance opens the connection and
 * makes sure the table exists; all queries then run through static methods on that shared
 * connection. Rows are created only by getResults or toggle. The query methods catch SQLException
 * and print its stack trace rather than rethrow it.
 */
package dallara.cubearcade;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.entity.Player;
import org.sqlite.JDBC;

public class sql {
    /**
     * Built on the first getInstance call; the synchronized accessor means concurrent first calls
     * construct only one instance.
     */
    private static sql instance = null;

    public static synchronized sql getInstance() throws SQLException {
        if(instance == null)
            instance = new sql();
        return instance;
    }

    /**
     * Shared by every static method; it stays null until the constructor runs, so getInstance must
     * be called before any query.
     */
    private static Connection connection;

    private sql() throws SQLException{
        DriverManager.registerDriver(new JDBC());
        connection = DriverManager.getConnection("jdbc:sqlite://" + Main.config.getString("sql").replace("%plugin%", Main.plugin.getDataFolder().getAbsolutePath()));

        try(Statement stat = connection.createStatement()) {
            // IF NOT EXISTS keeps existing data across restarts; a new row starts with zero
            // counters and the toggle on.
            stat.execute("CREATE TABLE IF NOT EXISTS `arcade`(" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`player` text(16) NOT NULL," +
                    "`wins` INTEGER DEFAULT 0," +
                    "`draws` INTEGER DEFAULT 0," +
                    "`loses` INTEGER DEFAULT 0," +
                    "`toggle` BOOLEAN DEFAULT '1')");
        }
    }

    public static boolean isToggle(String player){
        try(PreparedStatement stat = connection.prepareStatement("SELECT toggle FROM arcade WHERE `player` = ?")) {
            stat.setObject(1, player);
            ResultSet res = stat.executeQuery();
            // A player with no row counts as toggled on, matching the column default; a query
            // error also yields true.
            if(res.next())
                return res.getBoolean("toggle");
            else
                return true;
        } catch(SQLException e){
            e.printStackTrace();
        }
        return true;
    }

    public static int[] getResults(String player){
        try(PreparedStatement stat = connection.prepareStatement("SELECT wins, draws, loses FROM arcade WHERE `player` = ?")) {
            stat.setObject(1, player);
            ResultSet res = stat.executeQuery();
            // A missing player gets a default row inserted and reports {0, 0, 0}, even if that
            // insert fails; only a failed select returns null.
            if(res.next())
                return new int[]{res.getInt("wins"), res.getInt("draws"), res.getInt("loses")};
            else try(PreparedStatement p = connection.prepareStatement("INSERT INTO arcade (`player`) VALUES (?)")) {
                p.setObject(1, player);
                p.execute();
            } catch(SQLException e){e.printStackTrace();}

            return new int[3];
        } catch(SQLException e){
            e.printStackTrace();
        }
        return null;
    }

    public static void toggle(Player p, boolean toggle){
        try(PreparedStatement stat = connection.prepareStatement("SELECT toggle FROM arcade WHERE `player` = ?")) {
            stat.setObject(1, p.getName());
            ResultSet res = stat.executeQuery();
            // Updates the existing row, or inserts one holding just the name and toggle so its
            // counters take their defaults.
            if(res.next())
                try(PreparedStatement ps = connection.prepareStatement("UPDATE arcade SET `toggle` = ? WHERE `player` = ?")){
                    ps.setObject(1, toggle);
                    ps.setObject(2, p.getName());

                    ps.execute();
            } catch(SQLException e){
                    e.printStackTrace();
                }

            else
                try(PreparedStatement ps = connection.prepareStatement("INSERT INTO arcade (`player`, `toggle`) VALUES (?, ?)")){
                ps.setObject(1, p.getName());
                ps.setObject(2, toggle);

                ps.execute();
            } catch(SQLException e){
                e.printStackTrace();
            }

        } catch(SQLException e){
            e.printStackTrace();
        }
    }

    public static void lose(Player p){
        // Changes nothing when the player has no row yet, so the loss goes unrecorded; win and
        // draw behave the same way.
        try(PreparedStatement ps = connection.prepareStatement("UPDATE arcade SET `loses` = loses + 1 WHERE `player` = ?")){
            ps.setObject(1, p.getName());

            ps.execute();
        } catch(SQLException e){
            e.printStackTrace();
        }
    }

    public static void win(Player p){
        try(PreparedStatement ps = connection.prepareStatement("UPDATE arcade SET `wins` = wins + 1 WHERE `player` = ?")){
            ps.setObject(1, p.getName());

            ps.execute();
        } catch(SQLException e){
            e.printStackTrace();
        }
    }
    public static void draw(Player p1, Player p2){
        // Both players are updated in one statement; if the two names are equal, the single
        // matching row is incremented only once.
        try(PreparedStatement ps = connection.prepareStatement("UPDATE arcade SET `draws` = draws + 1 WHERE `player` = ? OR `player` = ?")){
            ps.setObject(1, p1.getName());
            ps.setObject(2, p2.getName());

            ps.execute();
        } catch(SQLException e){
            e.printStackTrace();
        }
    }
}
