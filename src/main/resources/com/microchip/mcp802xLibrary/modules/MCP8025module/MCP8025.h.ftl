/**
  ${mcpName} gate driver, generated for the ${deviceName}
*/

#ifndef ${mcpName}_H
#define ${mcpName}_H

/* Configuration bytes sent to the ${mcpName} */
#define ${mcpName}_CFG0 0x${regCFG0}
#define ${mcpName}_CFG1 0x${regCFG1}
#define ${mcpName}_CFG2 0x${regCFG2}

/* Enables the ${mcpName} and configures it over ${selUart} */
void ${mcpName}_Initialize(void);

#endif
