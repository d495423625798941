package COM.welrefen.backend;

/**
 * Names of the router's entity codes (class number shifted left by 16), as the configuration
 * parser, the monitor factory and the debug options use them.
 */
public class LEPMEntity
{
    /**
     * The label of an entity code; a code with no known name is shown as "Entity <code>".
     */
    public static String GetEntityString(int entity)
    {
        // Each code is the class number times 65536. For example, 65536 is class 1, 196608 is
        // class 3 and 3342336 is class 51.
        switch (entity) {
        case 65536:
            return "Sessions";
        case 131072:
        // The debug group of lines: the debug options report it as 131072.
        case 1638400:
            return "Lines";
        case 196608:
            return "Modems";
        case 262144:
            return "Ports";
        case 327680:
            return "Syslog";
        case 393216:
            return "Hex command";
        case 524288:
            return "OSPF Areas";
        case 589824:
            return "BGP";
        case 720896:
            return "Ethernets";
        case 1048576:
            return "OSPF";
        case 1179648:
            return "Interfaces";
        case 1245184:
            return "Hosts";
        case 1310720:
            return "Routes";
        case 1376256:
            return "SNMP";
        case 1441792:
            return "BGP Peers";
        case 1507328:
            return "ChoiceNet";
        case 1703936:
            return "Locations";
        case 1835008:
            return "Users";
        case 2162688:
            return "Global";
        case 2228224:
            return "RADIUS";
        case 2490368:
            return "SubInterfaces";
        case 2555904:
            return "Boards";
        case 2686976:
            return "NAT Maps";
        case 2883584:
            return "Modem Summary";
        case 2949120:
            return "Memory Summary";
        case 3014656:
            return "Session Summary";
        case 3342336:
            return "Environment";
        }
        // Example: 42 gives "Entity 42", so every code has a label and none returns null.
        return "Entity " + entity;
    }
}
